/*
 * Holds a league record whose property names match its JSON keys directly.
 */
package app.football.stream.team.sports.live.tv.datamodels

import kotlinx.serialization.Serializable

/**
 * story_count is typed String.
 */
@Serializable
data class League(
    val id: String,
    val champ_name: String,
    val name: String,
    val img: String,
    val story_count: String,
)
