/*
 * Builds a fixed list of three settings rows, each pairing a string-resource title, an icon and a
 * blue tint with a click action. Rating and contacting hand the context to helper functions, while
 * sharing builds a send intent and opens the system chooser. The list is built once, at
 * construction, so every action uses the context passed to the constructor.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import android.content.Context
import android.content.Intent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.Color
import app.football.stream.team.sports.live.tv.R
import app.football.stream.team.sports.live.tv.compose.ui.SettingsItem
import app.football.stream.team.sports.live.tv.compose.ui.contactDeveloper
import app.football.stream.team.sports.live.tv.compose.ui.rateApp

class SettingsViewModel(private val context: Context) {

    var items: List<SettingsItem> = listOf(
        SettingsItem(
            titleRes = R.string.rate,
            icon = Icons.Default.Star,
            iconTint = Color.Blue,
            onClick = { rateApp(context) }
        ),
        SettingsItem(
            titleRes = R.string.contact,
            icon = Icons.Default.Email,
            iconTint = Color.Blue,
            onClick = { contactDeveloper(context) }
        ),
        SettingsItem(
            titleRes = R.string.share_app,
            icon = Icons.Default.Share,
            iconTint = Color.Blue,
            onClick = {
                val shareIntent = Intent().apply {
                    // ACTION_SEND with a text/plain type lets any app that accepts shared text
                    // appear in the chooser, and the link travels as EXTRA_TEXT.
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "https://redirect.appmetrica.yandex.com/serve/244941237147234907")
                }
                context.startActivity(Intent.createChooser(shareIntent, "Share Using"))
            }
        )
    )
}
