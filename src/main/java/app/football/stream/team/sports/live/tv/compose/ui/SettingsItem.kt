/*
 * Holds one settings row: a title resource id, an icon, a tint defaulting to light gray, and the
 * action run on tap.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class SettingsItem(
    val titleRes: Int,
    val icon: ImageVector,
    val iconTint: Color = Color.LightGray,
    val onClick: () -> Unit
)
