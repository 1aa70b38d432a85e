/*
 * Checks the leagues grid end to end against a local server that answers with the
 * get_category.json asset. The answer is held on a latch so the loading indicator can be seen
 * first. Once the answer is released, the bounds of the first four names check the layout. The
 * test then taps a league and checks the reported event and the started intent.
 */
package app.football.stream.team.sports.live.tv

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.width
import app.football.stream.team.sports.live.tv.activities.ChampActivityView
import app.football.stream.team.sports.live.tv.compose.ui.LeaguesScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class LeaguesScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun leaguesShowFirstBigThenTwoARowAndOpenTheirPage() {
        // The latch starts closed: the server's handler blocks until countDown, so the screen
        // stays in its loading state for the first check.
        val answer = CountDownLatch(1)
        val leagues = compose.activity.assets.open("get_category.json").bufferedReader().use { it.readText() }
        val server = serve("/leagues.json", leagues, answer)
        System.setProperty("football.leaguesUrl", server.address() + "leagues.json")
        compose.setContent { LeaguesScreen() }
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()

        answer.countDown()
        compose.waitUntil(10_000) { compose.shows("Premier League") }
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertDoesNotExist()
        val (big, laLiga, serieA, bundesliga) = listOf("Premier League", "La Liga", "Serie A", "Bundesliga")
            .map { compose.onNodeWithText(it).getBoundsInRoot() }
        // Premier League's node is over one and a half times La Liga's width, La Liga and Serie A
        // share a top with Serie A to its right, and Bundesliga starts at or below La Liga's
        // bottom: one wide item, then two per row.
        assertTrue(big.width > laLiga.width * 1.5f)
        assertEquals(laLiga.top, serieA.top)
        assertTrue(serieA.left >= laLiga.right)
        assertTrue(bundesliga.top >= laLiga.bottom)

        compose.onNodeWithText("La Liga").performClick()
        assertEquals("event league_click { \"league\":\"La Liga\"}", reported().last())
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(ChampActivityView::class.java.name, intent.component?.className)
        // No targetUrl is sent; ChampActivityView builds the page from champName.
        assertEquals(
            listOf("2", "La Liga", "la_liga.jpg", "spain-la-liga"),
            listOf("categoryId", "categoryName", "categoryDetail", "champName").map { intent.getStringExtra(it) }
        )
        server.stop(0)
    }
}
