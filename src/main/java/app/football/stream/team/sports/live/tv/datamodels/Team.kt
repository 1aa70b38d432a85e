/*
 * Maps a team record whose JSON keys are capitalized onto camel-case properties through
 * SerialName; isClub is kept as an Int.
 */
package app.football.stream.team.sports.live.tv.datamodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Team(
    @SerialName("Id") val id: Int,
    @SerialName("Slug") val slug: String,
    @SerialName("Name") val name: String,
    @SerialName("CountryId") val countryId: String,
    @SerialName("Country") val country: String,
    @SerialName("IsClub") val isClub: Int,
)
