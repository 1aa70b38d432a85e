/*
 * Holds a country decoded from capitalized JSON keys, with Flag mapped to flagURL.
 */
package app.football.stream.team.sports.live.tv.datamodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bc may be null but, having no default, must still appear.
 */
@Serializable
data class Country(
    @SerialName("Id") val id: Int,
    @SerialName("Name") val name: String,
    @SerialName("Flag") val flagURL: String,
    @SerialName("Bc") val bc: String?
)
