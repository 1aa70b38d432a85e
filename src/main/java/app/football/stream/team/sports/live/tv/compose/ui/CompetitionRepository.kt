/*
 * Reads the bundled competition list from an asset JSON file once per repository instance and
 * returns that same list on later calls.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.content.Context
import app.football.stream.team.sports.live.tv.datamodels.Competition

class CompetitionRepository(
    private val context: Context
) {
    /**
     * Stays null until a load succeeds, so a failed read or decode throws and the next call
     * retries. An empty list is cached like any other result.
     */
    private var cachedCompetitions: List<Competition>? = null

    fun loadCompetitions(): List<Competition> {
        cachedCompetitions?.let {
            return it
        }
        val json = context.assets
            .open("output_all_competitions.json")
            .bufferedReader()
            .use {
                it.readText()
            }
        // Extra fields in the asset that Competition does not declare are skipped instead of
        // failing the decode.
        return kotlinx.serialization.json.Json {
            ignoreUnknownKeys = true
        }.decodeFromString<List<Competition>>(json).also {
            cachedCompetitions = it
        }
    }
}
