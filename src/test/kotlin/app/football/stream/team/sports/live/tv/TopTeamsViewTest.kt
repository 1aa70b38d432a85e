/*
 * Checks under Robolectric that the top-teams screen lists every expected club, shows a country
 * label, and that tapping a club row reports a team_click event naming the club and opens that
 * club's scorebat team page titled with the club name.
 */
package app.football.stream.team.sports.live.tv

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.football.stream.team.sports.live.tv.compose.ui.TopTeamsView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class TopTeamsViewTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun everyTeamShowsAndARowOpensItsPage() {
        compose.setContent { TopTeamsView() }
        val teams = listOf("Arsenal", "Real Madrid", "Inter", "Bayern Munich")
        // The list can appear after the first composition, so this waits up to ten seconds until
        // all four names are displayed together.
        compose.waitUntil(10_000) { teams.all { compose.shows(it) } }
        compose.onNodeWithText("Spain").assertExists()

        compose.onNodeWithText("Inter").performClick()
        assertEquals("event team_click { \"team\":\"Inter\"}", reported().last())
        assertEquals(
            "https://www.scorebat.com/embed/team/inter/?token=YOUR_SCOREBAT_TOKEN" to "Inter",
            openedPage(compose.activity)
        )
    }
}
