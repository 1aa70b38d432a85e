/*
 * Shows a scrollable list of football clubs held by a view model, where tapping a club opens a web
 * page for it in another activity. TopTeamsView builds a repository and factory, gets a
 * TeamsViewModel, and collects its clubs and isLoading flows as Compose state. A one-time effect
 * asks the view model to load clubs, but only if the list is still empty. While loading, the
 * screen shows a spinner. Otherwise it shows a LazyColumn with one ClubRow per club. ClubRow loads
 * the club logo by id and, on tap, reports an analytics event before starting ChampActivityView.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.football.stream.team.sports.live.tv.activities.ChampActivityView
import app.football.stream.team.sports.live.tv.datamodels.Team
import app.football.stream.team.sports.live.tv.viewmodels.TeamsViewModel
import app.football.stream.team.sports.live.tv.viewmodels.TeamsViewModelFactory
import coil.compose.rememberImagePainter
import coil.request.CachePolicy
import io.appmetrica.analytics.AppMetrica

/**
 * One tappable row per club: a 48 dp rounded logo, then the name and country stacked in a column.
 */
@Composable
fun ClubRow(club: Team) {
    val context = LocalContext.current
    // The logo address is keyed by club.id, and memory caching is enabled so rows scrolled back
    // into view can reuse the loaded image.
    val imagePainter = rememberImagePainter(
        data = "https://www.scorebat.com/og/teamlogo/large/${club.id}.png",
        builder = {
            memoryCachePolicy(CachePolicy.ENABLED)
            size(100)
            size(200)
        }
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The tap is reported before navigation, with the club name as the only attribute
                // of the event.
                AppMetrica.reportEvent("team_click", "{ \"team\":\"${club.name}\"}")
                val intent = Intent(context, ChampActivityView::class.java)
                // The extras are keyed targetUrl and categoryName. The page address is built from
                // club.slug, while the logo uses club.id.
                intent.putExtra(
                    "targetUrl", "https://www.scorebat.com/embed/team/${club.slug}/?token=YOUR_SCOREBAT_TOKEN");
                intent.putExtra("categoryName", club.name);
                context.startActivity(intent);
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription, accessibility services skip the logo and rely on the
        // name text beside it.
        Image(
            painter = imagePainter,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(16.dp))
        )

        Column(
            modifier = Modifier
                .padding(start = 16.dp)
        ) {
            Text(
                text = club.name,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = club.country,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * The opt-in is required because Material3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopTeamsView() {
    val context = LocalContext.current

    // The repository and factory are rebuilt on every recomposition. viewModel() still returns the
    // instance already stored for this owner, so the factory is only used when that instance is
    // first created.
    val teamsRepository = TeamsRepository(context)
    val teamsViewModelFactory = TeamsViewModelFactory(teamsRepository)
    val viewModel: TeamsViewModel = viewModel(factory = teamsViewModelFactory)
    // collectAsState without an initial value reads the current value of each StateFlow, and every
    // new emission triggers recomposition.
    val teams by viewModel.clubs.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // Keyed on Unit, the effect runs once when the screen enters composition. The emptiness check
    // avoids a second load when a retained view model already holds clubs, for example after a
    // configuration change.
    LaunchedEffect(Unit) {
        if (teams.isEmpty()) {
            viewModel.loadClubsAsync()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "Teams"
                    )
                }, actions = {
                    IconButton(onClick = {
                        val shareIntent: Intent = Intent().apply {
                            // A plain-text ACTION_SEND is wrapped in a chooser so the user picks
                            // the receiving app. The shared text is a fixed link.
                            action = Intent.ACTION_SEND
                            type = "text/plain";
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "https://redirect.appmetrica.yandex.com/serve/YOUR_TRACKING_LINK_ID"
                            )
                        };
                        context.startActivity(
                            Intent.createChooser(
                                shareIntent,
                                "Share Using"
                            )
                        );
                    }) {
                        Icon(
                            imageVector = Icons.Default.Share,
                            contentDescription = "Share",
                            tint = Color.Gray
                        )
                    }
                }
            )
        }
    )
    { contentPadding ->
        Column(modifier = Modifier.padding(contentPadding))
        {
            // While isLoading is true, the spinner replaces the list entirely. When loading has
            // finished and there are no clubs, the LazyColumn renders nothing.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else {
                LazyColumn {
                    items(teams) { team ->
                        ClubRow(team)
                    }
                }
            }
        }
    }
}
