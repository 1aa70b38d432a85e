/*
 * Holds one club record for kotlinx.serialization, reading each property from its capitalized
 * SerialName key; isClub decodes as a number, not a boolean.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Club(
    @SerialName("Id") val id: Int,
    @SerialName("Slug") val slug: String,
    @SerialName("Name") val name: String,
    @SerialName("CountryId") val countryId: String,
    @SerialName("Country") val country: String,
    @SerialName("IsClub") val isClub: Int
)
