/*
 * Checks where the three repositories get their lists and that each keeps what it loaded.
 * Competitions and teams come from bundled assets. Leagues come from the address in the
 * football.leaguesUrl system property, or from an asset when nothing answers there.
 */
package app.football.stream.team.sports.live.tv

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.football.stream.team.sports.live.tv.compose.ui.CompetitionRepository
import app.football.stream.team.sports.live.tv.compose.ui.TeamsRepository
import app.football.stream.team.sports.live.tv.viewmodels.LeaguesRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun competitionsAndTeamsComeFromTheirAssetsOnce() {
        val competitions = CompetitionRepository(context)
        val all = competitions.loadCompetitions()
        assertEquals(7, all.size)
        assertEquals("spain-la-liga", all[1].slug)
        assertNull(all[6].country.bc)
        // assertSame shows the second call returns the very list from the first, not a new read.
        assertSame(all, competitions.loadCompetitions())

        val teams = TeamsRepository(context)
        val clubs = teams.loadClubs()
        assertEquals(listOf("Arsenal", "Real Madrid", "Inter", "Bayern Munich", "France"), clubs.map { it.name })
        assertSame(clubs, teams.loadClubs())
    }

    @Test
    fun leaguesComeFromTheNetworkAndAreKept() {
        val server = serve(
            "/leagues.json",
            """{"category":[{"id":"9","champ_name":"netherlands-eredivisie","name":"Eredivisie","img":"e.jpg","story_count":"5"}]}"""
        )
        // A system property outlives the test, so each leagues test sets its own before building
        // the repository.
        System.setProperty("football.leaguesUrl", server.address() + "leagues.json")
        val repository = LeaguesRepository(context)
        val leagues = repository.loadLeagues()
        assertEquals(listOf("netherlands-eredivisie"), leagues.map { it.champ_name })
        server.stop(0)
        // The server is already stopped, so the same list can only come from what the repository
        // kept.
        assertSame(leagues, repository.loadLeagues())
    }

    @Test
    fun leaguesComeFromTheAssetWhenTheNetworkFails() {
        System.setProperty("football.leaguesUrl", deadAddress() + "leagues.json")
        val leagues = LeaguesRepository(context).loadLeagues()
        // Six entries with Premier League first: the asset's list, not the single league the other
        // test serves.
        assertEquals(6, leagues.size)
        assertEquals("england-premier-league", leagues[0].champ_name)
    }
}
