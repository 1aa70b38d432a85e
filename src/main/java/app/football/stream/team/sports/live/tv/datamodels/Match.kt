package app.football.stream.team.sports.live.tv.datamodels

import java.text.SimpleDateFormat
import java.util.Locale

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
        // Parses only a literal trailing Z; without setting a time zone it is read in the device
        // zone, not UTC, and an unparseable string throws ParseException rather than reaching the
        // fallback.
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        val outputFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

        return isoFormat.parse(inputDate)?.let { date ->
            outputFormat.format(date)
        } ?: "Invalid date"
    }

    /**
     * Recomputed on every read; not stored or serialized.
     */
    val dateTime get() = convertDateString(date)

    /**
     * Matches the title exactly, case-sensitive.
     */
    val isHighlights get() = videos.any { video ->
        video.title == "Highlights"
    }

    val isLive get() = videos.any { video ->
        video.title == "Live Stream"
    }
}
