/*
 * Decodes the bundled team list from an asset JSON file on the first loadClubs call and keeps it
 * in memory for later calls on the same instance.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.content.Context
import app.football.stream.team.sports.live.tv.datamodels.Team
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class TeamsRepository(private val context: Context) {

    private var cachedClubs: List<Team>? = null

    fun loadClubs(): List<Team> {
        if (cachedClubs != null) return cachedClubs!!

        val inputStream = context.assets.open("output_top_teams.json")
        val jsonString = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }

        // Unknown keys are skipped, but any missing Team field still fails decoding.
        val json = Json { ignoreUnknownKeys = true }
        val clubs = json.decodeFromString(ListSerializer(Team.serializer()), jsonString)

        // Set only after decoding succeeds, so a failed open or parse is retried on the next call.
        cachedClubs = clubs
        return clubs
    }
}
