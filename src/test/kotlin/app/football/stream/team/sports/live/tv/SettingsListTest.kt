/*
 * Taps the three settings rows built by SettingsViewModel and checks the intent each one starts.
 * Robolectric records started activities instead of opening them, so tap reads the next recorded
 * one from the activity's shadow.
 */
package app.football.stream.team.sports.live.tv

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.football.stream.team.sports.live.tv.compose.ui.SettingsList
import app.football.stream.team.sports.live.tv.viewmodels.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsListTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun tap(title: String): Intent {
        compose.onNodeWithText(title).performClick()
        return shadowOf(compose.activity).nextStartedActivity
    }

    @Test
    fun rateContactAndShareStartTheirIntents() {
        compose.setContent { SettingsList(SettingsViewModel(compose.activity).items) }

        val rate = tap("Rate the app")
        assertEquals(Intent.ACTION_VIEW, rate.action)
        // The store URI ends with the package name that rateApp reads from the context.
        assertEquals("market://details?id=app.football.stream.team.sports.live.tv", rate.dataString)

        val contact = tap("Contact us")
        assertEquals(Intent.ACTION_SENDTO, contact.action)
        // Only the mailto scheme is checked, not the address.
        assertEquals("mailto", contact.data?.scheme)

        // Sharing goes through a chooser; chosen() unwraps the plain-text send that holds the
        // fixed share link.
        val share = tap("Share the app").chosen()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("https://redirect.appmetrica.yandex.com/serve/244941237147234907", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
