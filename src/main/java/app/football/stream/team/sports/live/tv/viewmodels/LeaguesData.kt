/*
 * Top-level JSON shape for league lists, whose category field holds the leagues.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import app.football.stream.team.sports.live.tv.datamodels.League
import kotlinx.serialization.Serializable

@Serializable
data class LeaguesData(val category: List<League>)
