/*
 * Hosts the app's one Compose screen: a Scaffold whose bottom NavigationBar is drawn from the tabs
 * list, and whose body shows the screen picked by the selected tab's index. The index lives in
 * rememberSaveable state, so it survives recreation. Each bar item reads the index to show whether
 * it is selected and writes it on tap. The matches view model comes from the activity's ViewModel
 * store, while the settings view model is remembered only inside the settings branch.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.football.stream.team.sports.live.tv.application.MyApplication
import app.football.stream.team.sports.live.tv.viewmodels.SettingsViewModel
import app.football.stream.team.sports.live.tv.viewmodels.VideoViewModel

/**
 * Order matters: each pair's index is the value the when in onCreate maps to a screen, so moving,
 * adding or removing a tab needs the same change there.
 */
private val tabs = listOf(
    "Matches" to Icons.Default.PlayArrow,
    "Leagues" to Icons.Default.Star,
    "Competitions" to Icons.AutoMirrored.Filled.List,
    "Teams" to Icons.Default.Face,
    "Settings" to Icons.Default.Settings
)

/** The main screen: the matches feed, and a bottom bar to the leagues, competitions, teams and settings. */
class MainComposeActivity : ComponentActivity() {
    private val videoViewModel: VideoViewModel by viewModels {
        // VideoViewModel takes a Context, so a factory is needed; the application context is
        // passed because the view model outlives recreations and must not keep a destroyed
        // activity.
        viewModelFactory { initializer { VideoViewModel(applicationContext) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, recreations included, before any content is set.
        MyApplication.loadAppOpenAd(this)
        setContent {
            MaterialTheme {
                var tab by rememberSaveable { mutableIntStateOf(0) }
                Scaffold(bottomBar = {
                    NavigationBar {
                        tabs.forEachIndexed { index, (label, icon) ->
                            NavigationBarItem(
                                selected = tab == index,
                                onClick = { tab = index },
                                icon = { Icon(icon, contentDescription = null) },
                                label = { Text(label) }
                            )
                        }
                    }
                }) { padding ->
                    Box(Modifier.padding(padding)) {
                        // Index 4, Settings, falls to else; its SettingsViewModel is remembered in
                        // that branch only, so leaving the tab drops it and coming back builds a
                        // new one.
                        when (tab) {
                            0 -> VideoView(videoViewModel)
                            1 -> LeaguesScreen()
                            2 -> AllCompetition()
                            3 -> TopTeamsView()
                            else -> SettingsList(remember { SettingsViewModel(this@MainComposeActivity) }.items)
                        }
                    }
                }
            }
        }
    }
}
