/*
 * Checks a full app start under Robolectric against the local feed that FeedRule serves. One test
 * reads the AppMetrica and OneSignal log lines and the ad manager ids, then visits every tab. One
 * taps each top bar's share button. One drives the session counter that decides the review
 * request. The last calls ReviewCompleteListener directly with a failed task and then a successful
 * one.
 */
package app.football.stream.team.sports.live.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import app.football.stream.team.sports.live.tv.application.MyApplication
import app.football.stream.team.sports.live.tv.compose.ui.MainComposeActivity
import callbacks.ReviewCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.velvovik.internal.impl.i
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class AppStartTest {
    private val feed = FeedRule()
    private val compose = createAndroidComposeRule<MainComposeActivity>()

    /**
     * FeedRule is the outer rule, so the feed server runs and both feed addresses point at it
     * before the activity launches; it stops only after the activity closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(feed).around(compose)

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.shows(text) }

    @Test
    fun appStartsItsServicesShowsTheFeedAndEachTabItsScreen() {
        // AppMetrica's first line must be its activation, and OneSignal's first two its init and
        // then a permission request with fallbackToSettings=false.
        assertTrue(logged("AppMetrica").first().startsWith("activate YOUR_APPMETRICA_API_KEY"))
        assertEquals(
            listOf("initWithContext YOUR_ONESIGNAL_APP_ID", "requestPermission fallbackToSettings=false"),
            logged("OneSignal").take(2)
        )
        val manager = MyApplication.mediationManager as i
        assertEquals("app.football.stream.team.sports.live.tv", manager.managerId())
        assertEquals(0b111, manager.request.d)
        assertEquals(manager.managerId(), MyApplication.appOpenAdHandler!!.managerId)

        // Each tab is reached through its bar label and checked by a text from its screen's data.
        waitForText("Bayern Munich - Dortmund")
        compose.onNodeWithText("Leagues").performClick()
        waitForText("Premier League")
        compose.onNodeWithText("Competitions").performClick()
        waitForText("Liga Portugal")
        compose.onNodeWithText("Search competitions").assertExists()
        compose.onNodeWithText("Teams").performClick()
        waitForText("Bayern Munich")
        compose.onNodeWithText("Settings").performClick()
        waitForText("Rate the app")
    }

    @Test
    fun shareButtonsOfTheTopBarsOfferTheLink() {
        // The Competitions bar's share button is found by its "App Icon" description, the others
        // by "Share"; Settings is not in this list.
        val shares = listOf(
            "Matches" to { compose.onNodeWithContentDescription("Share") },
            "Leagues" to { compose.onNodeWithContentDescription("Share") },
            "Competitions" to { compose.onNodeWithContentDescription("App Icon") },
            "Teams" to { compose.onNodeWithContentDescription("Share") },
        )
        for ((tab, share) in shares) {
            compose.onNodeWithText(tab).performClick()
            share().performClick()
            // Each share must start a chooser, since chosen() fails on any other action, and the
            // chooser must wrap a plain-text send of the link.
            val sent = shadowOf(compose.activity).nextStartedActivity.chosen()
            assertEquals(Intent.ACTION_SEND, sent.action)
            assertEquals("text/plain", sent.type)
            assertTrue(tab, sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://redirect.appmetrica.yandex.com/serve/"))
        }
    }

    @Test
    fun reviewIsAskedOnSessionsTwoToFiveOncePerProcess() {
        val app = compose.activity.application as MyApplication
        val prefs = app.getSharedPreferences("FootballPreferences", Context.MODE_PRIVATE)
        // The rule's single launch has already left the stored count at 2.
        assertEquals(2, prefs.getInt("SESSION_COUNT_PREFERENCES", 0))
        val scenario = compose.activityRule.scenario
        for (count in listOf(1, 2, 5, 6)) {
            // commit writes synchronously, so the new count and the cleared review flag are stored
            // before the lifecycle moves.
            prefs.edit().putInt("SESSION_COUNT_PREFERENCES", count).remove("REVIEW_REQUEST_PREFERENCES").commit()
            app.sessionCountPending = true
            val asked = logged("AppMetrica").count { it == "event request_review" }
            // Two STARTED/RESUMED cycles per count: the count must still rise by exactly one, so a
            // second resume in the same process changes nothing.
            repeat(2) {
                scenario.moveToState(Lifecycle.State.STARTED)
                scenario.moveToState(Lifecycle.State.RESUMED)
            }
            // Only stored counts 2 to 5 ask: 1 gives no flag, no event and a count of 2; 5 gives
            // the flag, one more request_review and a count of 6; 6 gives no request and a count
            // of 7.
            val expected = count in 2..5
            assertEquals("$count", expected, prefs.getBoolean("REVIEW_REQUEST_PREFERENCES", false))
            assertEquals("$count", if (expected) asked + 1 else asked, logged("AppMetrica").count { it == "event request_review" })
            assertEquals("$count", count + 1, prefs.getInt("SESSION_COUNT_PREFERENCES", 0))
        }
    }

    @Test
    fun anAnsweredReviewRequestLaunchesTheFlowOverTheCurrentActivity() {
        val play = FakeReviewManager(compose.activity)
        val launched = mutableListOf<Activity>()
        val manager = object : ReviewManager by play {
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
                launched += activity
                return play.launchReviewFlow(activity, reviewInfo)
            }
        }
        // A failed task must launch nothing; the kind passed plays no part in onComplete.
        ReviewCompleteListener(manager, 27).onComplete(Tasks.forException(IllegalStateException("no Play Store")))
        assertEquals(emptyList<Activity>(), launched)
        // FakeReviewManager answers with a completed task holding a ReviewInfo, so the flow
        // launches over MyApplication.currentActivity, here the rule's activity.
        ReviewCompleteListener(manager, 27).onComplete(play.requestReviewFlow())
        assertEquals(listOf<Activity>(compose.activity), launched)
    }
}
