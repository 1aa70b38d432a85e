/*
 * Checks when the app-open ad shows as the process goes to the background and comes back. A
 * RuleChain sets the feed addresses and starts ProcessLifecycleOwner before the rule launches
 * MainComposeActivity. A callback on the handler records each show and show failure in order. The
 * ad must show once per load, keep its load when another fullscreen ad blocks it, and show on the
 * next return once nothing blocks it.
 */
package app.football.stream.team.sports.live.tv

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import app.football.stream.team.sports.live.tv.application.MyApplication
import app.football.stream.team.sports.live.tv.compose.ui.MainComposeActivity
import ads.ManagerOptions
import ads.MediationManager
import com.velvovik.adapters.admob.c_2
import listeners.AppOpenContentCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** One test alone: ProcessLifecycleOwner is a process-wide object that Robolectric does not reset between tests. */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {
    private val compose = createAndroidComposeRule<MainComposeActivity>()

    /**
     * The outer resource's before runs ahead of the activity launch; started later,
     * ProcessLifecycleOwner would miss the activity's first lifecycle events.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            pointAt(deadAddress(), deadAddress())
            createManifestProviders()
        }
    }).around(compose)

    /** Sends the app to the background and brings it back, as ProcessLifecycleOwner sees it. */
    private fun backgroundAndForeground() {
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        // ProcessLifecycleOwner reports the stop only after a short delay, so the looper is idled
        // a second past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
    }

    @Test
    fun aLoadedAdShowsOnceOnComingToTheForegroundAndNotOverAnotherFullscreenAd() {
        val handler = MyApplication.appOpenAdHandler!!
        val events = mutableListOf<String>()
        handler.g = object : AppOpenContentCallback() {
            override fun onShown() {
                events += "shown"
            }

            override fun onShowFailed(error: String) {
                events += error
            }
        }
        val adapter = handler.c as c_2
        assertNotNull(adapter.m)

        backgroundAndForeground()
        assertEquals(listOf("shown"), events)
        // m is expected set before the first show and cleared after it; with nothing reloaded, the
        // second return shows nothing.
        assertNull(adapter.m)
        backgroundAndForeground()
        assertEquals(listOf("shown"), events)

        MyApplication.loadAppOpenAd(compose.activity)
        val manager = handler.b!!
        // Keeps the id and settings of the replaced manager and changes only
        // isFullscreenAdVisible, to true.
        handler.b = object : MediationManager {
            override fun managerId() = manager.managerId()
            override fun adSettings(): ManagerOptions = manager.adSettings()
            override fun isFullscreenAdVisible() = true
        }
        backgroundAndForeground()
        assertEquals(listOf("shown", "Another fullscreen ad is visible (2002)"), events)
        // The failed show leaves m set, so the last return shows without another load.
        assertNotNull(adapter.m)

        handler.b = manager
        backgroundAndForeground()
        assertEquals(listOf("shown", "Another fullscreen ad is visible (2002)", "shown"), events)
    }
}
