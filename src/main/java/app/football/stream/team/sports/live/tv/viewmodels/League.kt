/*
 * Serializable league record keyed by its property names; every field, story_count included,
 * decodes as String.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import kotlinx.serialization.Serializable

@Serializable
data class League(

    val id : String,
    val champ_name:String,
    val name:String,
    val img:String,
    val story_count:String

)
