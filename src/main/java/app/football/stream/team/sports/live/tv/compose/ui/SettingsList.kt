/*
 * Builds the settings screen from two intent launchers, one for rating in the store and one for
 * e-mail contact, and a composable list that draws SettingsItem rows and hands each tap to the
 * item's own onClick. The list knows nothing of the actions: which rows exist and what they do
 * come from the items passed in.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** Opens this app's page in the store. */
fun rateApp(context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
}

/** Opens a new e-mail to the developer. */
fun contactDeveloper(context: Context) {
    context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:YOUR_SUPPORT_EMAIL")))
}

/** The settings rows: each item's tinted icon and title; a tap runs the item's action. */
@Composable
fun SettingsList(items: List<SettingsItem>) {
    LazyColumn {
        // clickable comes before padding in the row's modifier chain, so the 16 dp padding is part
        // of the tap area and the whole row responds.
        items(items) { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = item.onClick)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(item.icon, contentDescription = null, tint = item.iconTint)
                // titleRes is a string resource id resolved at composition, so titles follow the
                // device language.
                Text(
                    text = stringResource(item.titleRes),
                    modifier = Modifier.padding(start = 16.dp),
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}
