/*
 * One video of a match; Match reads its title to set flags.
 */
package app.football.stream.team.sports.live.tv.datamodels

import kotlinx.serialization.Serializable

@Serializable
data class Video(
    val id: String,
    val title: String,
    val embed: String,
)
