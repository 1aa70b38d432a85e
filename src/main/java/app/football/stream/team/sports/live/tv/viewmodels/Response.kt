/*
 * Wraps a list of Match values under a field named response.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import app.football.stream.team.sports.live.tv.datamodels.Match

data class Response(val response: List<Match>)
