/*
 * Exercises the match feed end to end. VideoViewModel loads matches from a cached API, falls back
 * to scorebat, saves the list in shared preferences for fifteen minutes, and VideoView filters it
 * by the Upcoming, Live and Highlights chips. FeedRule holds a local server, and pointAt aims the
 * two feeds at it or at a dead address. Each test tells which source served the list by the last
 * event in reported(). The default zone is Tokyo during each test, so dates show the nine-hour
 * shift from UTC.
 */
package app.football.stream.team.sports.live.tv

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.football.stream.team.sports.live.tv.compose.ui.VideoView
import app.football.stream.team.sports.live.tv.compose.ui.formatMatchDate
import app.football.stream.team.sports.live.tv.datamodels.Match
import app.football.stream.team.sports.live.tv.viewmodels.VideoViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class VideoFeedTest {
    @get:Rule
    val feed = FeedRule()

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE)
    /**
     * The feed's four titles in the order the view model keeps them; the fallback test compares
     * the loaded list to this order.
     */
    private val newestFirst = listOf("Bayern Munich - Dortmund", "Arsenal - Chelsea", "Inter - Napoli", "Real Madrid - Sevilla")

    /**
     * Builds a new view model unless one is given, starts a load and blocks until isLoading
     * clears, so matches and isDataLoaded are final when read.
     */
    private fun loaded(viewModel: VideoViewModel = VideoViewModel(context)) = viewModel.apply {
        loadData()
        waitFor { !isLoading }
    }

    /**
     * Read when the test instance is built, before inTokyo runs, so zoneBack restores the zone
     * other tests expect.
     */
    private val zone = TimeZone.getDefault()

    // the feed's times are UTC; the device here is nine hours ahead
    @Before
    fun inTokyo() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))

    @After
    fun zoneBack() = TimeZone.setDefault(zone)

    /**
     * Keeps newestFirst order, so the result says which titles are displayed, not their order on
     * screen.
     */
    private fun shown() = newestFirst.filter { compose.shows(it) }

    @Test
    fun feedShowsNewestFirstWithLiveBadgesAndDatesAndOpensAMatch() {
        compose.setContent { VideoView(VideoViewModel(context)) }
        compose.waitUntil(10_000) { shown().isNotEmpty() }
        // Before any chip is tapped the feed shows only upcoming matches, and the upcoming match
        // carries no LIVE badge.
        compose.onNodeWithText("Bayern Munich - Dortmund").assert(hasText("LIVE").not())
        compose.onNodeWithText("Live").performClick()
        // Top edges of the two live rows must already be ascending, so Arsenal - Chelsea is drawn
        // above Inter - Napoli.
        val tops = listOf("Arsenal - Chelsea", "Inter - Napoli").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        // The date is Tokyo time: 20:00 UTC on 12 December plus nine hours gives 05:00 on the
        // 13th.
        compose.onNodeWithText("Arsenal - Chelsea").assert(hasText("LIVE")).assert(hasText("13.12.2026 .05:00"))
        // A network load writes the list under matches_cache with a nonzero cache_time, and the
        // last event names the cached API as source.
        assertTrue(prefs.getString("matches_cache", null)!!.contains("Inter - Napoli"))
        assertTrue(prefs.getLong("cache_time", 0) > 0)
        assertEquals("event feed_from_cache_api", reported().last())

        compose.onNodeWithText("Arsenal - Chelsea").performClick()
        assertEquals(
            "https://www.scorebat.com/embed/matchview/2001/?token=YOUR_SCOREBAT_TOKEN" to "Arsenal - Chelsea",
            openedPage(compose.activity)
        )
    }

    @Test
    fun chipsShowUpcomingLiveOrHighlights() {
        compose.setContent { VideoView(VideoViewModel(context)) }
        compose.waitUntil(10_000) { shown().isNotEmpty() }
        assertEquals(listOf("Bayern Munich - Dortmund"), shown())
        compose.onNodeWithText("Live").performClick()
        assertEquals(listOf("Arsenal - Chelsea", "Inter - Napoli"), shown())
        compose.onNodeWithText("Highlights").performClick()
        // Inter - Napoli shows under both Live and Highlights, so the chip filters can overlap.
        assertEquals(listOf("Inter - Napoli", "Real Madrid - Sevilla"), shown())
        compose.onNodeWithText("Upcoming").performClick()
        // Returning to Upcoming gives the first list again, so each chip filters the full list
        // afresh.
        assertEquals(listOf("Bayern Munich - Dortmund"), shown())
    }

    @Test
    fun scorebatServesWhenTheCachedApiFails() {
        // The cached API is unreachable and scorebat is served locally; the list still loads in
        // full and the cached-API event is never reported.
        pointAt(deadAddress(), feed.server.address())
        val viewModel = loaded()
        assertTrue(viewModel.isDataLoaded)
        assertEquals(newestFirst, viewModel.matches.map { it.title })
        assertFalse(reported().contains("event feed_from_cache_api"))
    }

    @Test
    fun whenBothFeedsFailNoListShowsAndTheErrorIsReported() {
        pointAt(deadAddress(), deadAddress())
        val viewModel = loaded()
        assertFalse(viewModel.isDataLoaded)
        assertTrue(viewModel.matches.isEmpty())
        // the loading flag clears just before the error is reported
        waitFor { reported().lastOrNull()?.startsWith("error scorebat_api_error") == true }
    }

    @Test
    fun savedFeedServesForFifteenMinutesThenTheNetwork() {
        val saved = loaded().matches
        // Marks the saved copy so a load from it can be told from a network load, and ages it to
        // 14 minutes, inside the fifteen-minute window; commit writes before the next load reads.
        prefs.edit().putString("matches_cache", prefs.getString("matches_cache", null)!!.replace("Arsenal", "Saved Arsenal"))
            .putLong("cache_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(14)).commit()
        // With both feeds dead only the saved copy can fill the list.
        pointAt(deadAddress(), deadAddress())
        val fromPrefs = loaded()
        assertTrue(fromPrefs.isDataLoaded)
        // Index 1 is Arsenal - Chelsea in newestFirst, so the saved copy keeps its order.
        assertEquals("Saved Arsenal - Chelsea", fromPrefs.matches[1].title)
        assertEquals("event feed_from_cache", reported().last())

        // At 16 minutes the copy is stale, so the network serves again and the result equals the
        // first load, without the marker.
        prefs.edit().putLong("cache_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(16)).commit()
        pointAt(feed.server.address(), feed.server.address())
        assertEquals(saved, loaded().matches)
    }

    @Test
    fun matchDatesFormatOrSayWhy() {
        // A time without zone is read as UTC: 18:30 on 1 May plus nine hours gives 03:30 on 2 May.
        assertEquals("02.05.2024 .03:30", formatMatchDate("2024-05-01T18:30:00"))
        assertEquals("Date not available", formatMatchDate(null))
        assertEquals("Date format error", formatMatchDate("tomorrow"))
        // Match.dateTime prints without the dot, accepts a trailing Z and answers a +0000 offset
        // with Invalid date.
        val match = Match("", "", "", "", "", "2024-05-01T18:30:00Z", emptyList())
        assertEquals("02.05.2024 03:30", match.dateTime)
        assertEquals("Invalid date", match.copy(date = "2024-05-01T18:30:00+0000").dateTime)
    }
}
