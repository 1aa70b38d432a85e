/*
 * Drives the competitions list through search and a row tap. It waits for all seven names, then
 * types a query with the frame clock held still to time the search delay. It clears the query,
 * taps a row, and checks both the analytics event and the page intent.
 */
package app.football.stream.team.sports.live.tv

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.football.stream.team.sports.live.tv.compose.ui.AllCompetition
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class AllCompetitionTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val all = listOf(
        "Premier League", "La Liga", "Serie A", "Bundesliga", "Ligue 1", "Liga Portugal", "Champions League"
    )

    /**
     * Keeps the order of all, not screen order, so the equality checks test which names are
     * present.
     */
    private fun shown() = all.filter { compose.shows(it) }

    @Test
    fun searchFiltersByNameAfterTheDebounceAndARowOpensItsPage() {
        compose.setContent { AllCompetition() }
        compose.waitUntil(10_000) { shown() == all }

        // From here the clock moves only through advanceTimeBy; the list is still full 200 ms
        // after typing and filtered by 400 ms, so the delay is over 200 ms and at most 400 ms.
        compose.mainClock.autoAdvance = false
        compose.onNode(hasSetTextAction()).performTextInput("liga")
        compose.mainClock.advanceTimeBy(200)
        assertEquals(all, shown())
        compose.mainClock.advanceTimeBy(200)
        // Matching ignores case: "liga" hits Bundesliga's lowercase ending as well as La Liga and
        // Liga Portugal.
        assertEquals(listOf("La Liga", "Bundesliga", "Liga Portugal"), shown())

        compose.onNodeWithContentDescription("Clear").performClick()
        compose.mainClock.advanceTimeBy(400)
        assertEquals(all, shown())
        compose.mainClock.autoAdvance = true

        compose.onNodeWithText("Serie A").performClick()
        // Competitions send a full targetUrl built from the slug, while leagues leave the URL to
        // ChampActivityView.
        assertEquals("event competition_click { \"competition\":\"italy-serie-a\"}", reported().last())
        assertEquals(
            "https://www.scorebat.com/embed/competition/italy-serie-a/?token=YOUR_SCOREBAT_TOKEN" to "Serie A",
            openedPage(compose.activity)
        )
    }
}
