/*
 * Holds one competition record decoded by kotlinx.serialization from JSON with capitalized keys,
 * mapped to camel-case properties, with its country decoded as a nested Country object.
 */
package app.football.stream.team.sports.live.tv.datamodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so a JSON object missing any of these keys fails to decode.
 */
@Serializable
data class Competition(
    @SerialName("Id") val id: Int,
    @SerialName("Slug") val slug: String,
    @SerialName("Name") val name: String,
    @SerialName("HasStandings") val hasStandings: Int,
    @SerialName("SeasonId") val seasonId: Int,
    @SerialName("Sort") val sort: Int,
    @SerialName("Feature") val feature: Int,
    @SerialName("Hd") val hd: Int,
    @SerialName("Country") val country: Country
)
