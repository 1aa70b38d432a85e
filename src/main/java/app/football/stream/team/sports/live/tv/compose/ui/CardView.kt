/*
 * Renders one match as a card showing a thumbnail with an optional LIVE badge, then the title,
 * competition and start time. Tapping the card opens ChampActivityView with the match's page URL
 * and title. A process-wide low-memory flag sets the thumbnail decode size. isThemeDark picks the
 * card background from the current Material scheme. The raw date string goes through
 * formatMatchDate, which returns a message instead of throwing.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.football.stream.team.sports.live.tv.activities.ChampActivityView
import app.football.stream.team.sports.live.tv.datamodels.Match
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import utils.DeviceMemoryCache
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Composable
fun CardView(
    match: Match
) {
    val context = LocalContext.current
    // Low-memory check is computed once and cached for the whole process
    val isLowMemoryDevice = run {
        // Only a composition that finds the flag null queries ActivityManager. memoryClass is the
        // per-app heap limit in megabytes, so a 128 MB heap counts as low memory and a 192 MB heap
        // does not.
        if (DeviceMemoryCache.isLowMemory == null) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            DeviceMemoryCache.isLowMemory = activityManager.memoryClass <= 128
        }
        // The !! holds because the branch above assigns a non-null Boolean whenever the field was
        // null.
        DeviceMemoryCache.isLowMemory!!
    }

    // The background follows the theme's luminance, so the card is near-black in dark schemes and
    // white otherwise.
    val backgroundColor = if (isThemeDark()) Color(0xFF121212) else Color.White


    // Smaller thumbnails are requested on low-memory devices
    val painter = rememberAsyncImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .apply {
                data(match.thumbnail)
                // Memory caching lets a card that recomposes or scrolls back into view reuse the
                // decoded bitmap.
                memoryCachePolicy(CachePolicy.ENABLED)
                crossfade(100)
                crossfade(300)
                if (isLowMemoryDevice) {
                    // Both sizes keep a 3:2 ratio, and the low-memory size has a quarter of the
                    // pixels: 480x320 = 153,600 against 960x640 = 614,400.
                    size(480, 320)
                } else {
                    size(960, 640)
                }
            }.build()
    )


    // The whole card is the click target. The rounded background is applied before padding, so the
    // 8 dp padding sits inside the coloured shape.
    Column(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(16.dp))
            .padding(8.dp)
            .clickable {
                context.startActivity(
                    Intent(context, ChampActivityView::class.java).apply {
                        // The receiving activity gets the match's page URL, and the match title
                        // goes in as its category name. Both extras are looked up by these key
                        // strings.
                        putExtra("targetUrl", match.matchviewUrl)
                        putExtra("categoryName", match.title)
                    }
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box {
            // FillBounds stretches the thumbnail to full width by exactly 180 dp, so images with
            // another ratio are distorted rather than cropped. The clip then rounds the corners.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.FillBounds
            )

            // Box stacks its children, so the badge is drawn over the image's top-left corner,
            // shifted 8 dp in from each edge by the offset.
            if (match.isLive) {
                Text(
                    text = "LIVE",
                    color = Color.White,
                    modifier = Modifier
                        .offset(8.dp, 8.dp)
                        .background(Color.Red, RoundedCornerShape(8.dp))
                        .padding(8.dp)
                        .align(Alignment.TopStart),
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Column(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = match.title,
                modifier = Modifier.padding(top = 6.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )

            Spacer(modifier = Modifier.height(4.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = match.competition,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                )

                // The weighted spacer takes all leftover width, which pushes the date to the row's
                // right edge whatever the length of the competition name.
                Spacer(modifier = Modifier.weight(1f))

                Text(
                    text = formatMatchDate(match.date),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    textAlign = TextAlign.Right
                )
            }
        }
    }
}

/**
 * Input must look like "2024-05-01T18:30:00", a UTC time; on a device in UTC that value gives
 * "01.05.2024 .18:30". A null input and an unparseable input each return their own fixed message
 * instead of throwing.
 */
fun formatMatchDate(inputDate: String?): String {
    // A null input returns before any formatter is built.
    if (inputDate == null) {
        return "Date not available"
    }
    // The formatters are built on every call because SimpleDateFormat is not thread-safe; the
    // feed's times are UTC and are shown in the device's default zone.
    val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
    val outputFormatter = SimpleDateFormat("dd.MM.yyyy .HH:mm", Locale.getDefault())

    // Any parse failure is caught and replaced by a fixed message, so a bad date never crashes the
    // card. One example is input without seconds, such as "2024-05-01T18:30".
    return try {
        // Parse the input date
        val date = inputFormat.parse(inputDate)
        // Format to the desired output format
        outputFormatter.format(date)
    } catch (e: Exception) {
        "Date format error"
    }
}

/**
 * The scheme counts as dark when the background's relative luminance is below 0.5. A #121212
 * background gives about 0.006 and a white one gives 1.0.
 */
@Composable
fun isThemeDark(): Boolean {
    return MaterialTheme.colorScheme.background.luminance() < 0.5f
}
