/*
 * Describes one match read through kotlinx.serialization and derives display values on demand: a
 * reformatted date string and two flags taken from its videos' titles.
 */
package app.football.stream.team.sports.live.tv.datamodels

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlinx.serialization.Serializable

@Serializable
data class Match(
    val title: String,
    val competition: String,
    val matchviewUrl: String,
    val competitionUrl: String,
    val thumbnail: String,
    val date: String,
    val videos: List<Video>,
) {
    private fun convertDateString(inputDate: String): String {
        // Parses only a literal trailing Z, read as UTC; any other string gives the fallback.
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
        // No zone is set on this formatter, so output follows the device's default zone: 18:30 UTC
        // shows as 20:30 under UTC+2.
        val outputFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

        // This parse overload returns null instead of throwing, so unparseable input reaches the
        // fallback text.
        return isoFormat.parse(inputDate, ParsePosition(0))?.let { date ->
            outputFormat.format(date)
        } ?: "Invalid date"
    }

    val dateTime get() = convertDateString(date)

    /**
     * Exact, case-sensitive title match; an empty video list gives false.
     */
    val isHighlights get() = videos.any { video ->
        video.title == "Highlights"
    }

    val isLive get() = videos.any { video ->
        video.title == "Live Stream"
    }
}
