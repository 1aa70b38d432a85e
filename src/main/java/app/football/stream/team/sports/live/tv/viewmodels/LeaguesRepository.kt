/*
 * Loads leagues from a URL read from a system property, and falls back to the bundled
 * get_category.json asset when the network read or the parse throws.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import android.content.Context
import app.football.stream.team.sports.live.tv.datamodels.League
import kotlinx.serialization.json.Json
import java.net.URL

class LeaguesRepository(private val context: Context) {
    /**
     * Set only after a successful network load, so a fallback result is not cached and the next
     * call tries the network again.
     */
    private var cachedLeague: List<League>? = null

    fun loadLeagues(): List<League> {
        if (cachedLeague != null) return cachedLeague!!

        return try {
            // 1. Try Network
            val url = URL(System.getProperty("football.leaguesUrl", "https://storage.example/football/leagues_default.json"))
            val jsonString = url.readText()
            val data = Json.decodeFromString<LeaguesData>(jsonString)
            data.category.also { cachedLeague = it }
        } catch (e: Exception) {
            // 2. Failover to Assets (get_category.json)
            val jsonString = context.assets.open("get_category.json")
                .bufferedReader()
                .use { it.readText() }
            // Unlike the network path, this decoder ignores unknown keys in the asset JSON.
            val data = Json { ignoreUnknownKeys = true }.decodeFromString<LeaguesData>(jsonString)
            data.category
        }
    }
}
