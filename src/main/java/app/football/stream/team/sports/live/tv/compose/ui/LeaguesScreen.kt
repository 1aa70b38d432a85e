/*
 * Shows a list of football leagues fed by a LeaguesViewModel, and opens a league's detail activity
 * when a card is tapped. LeaguesScreen builds the view model from a LeaguesRepository, collects
 * its leagues and loading flows, and asks for data once if the list is empty. While loading it
 * shows only a spinner. After that it draws the first league as a tall full-width card and the
 * rest as half-width cards, two per row. LeagueCard loads each banner through Coil, sizes the
 * request by a low-memory flag shared through DeviceMemoryCache, and reports a click event to
 * AppMetrica before starting the activity.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.football.stream.team.sports.live.tv.R
import app.football.stream.team.sports.live.tv.activities.ChampActivityView
import app.football.stream.team.sports.live.tv.datamodels.League
import app.football.stream.team.sports.live.tv.viewmodels.LeaguesRepository
import app.football.stream.team.sports.live.tv.viewmodels.LeaguesViewModel
import app.football.stream.team.sports.live.tv.viewmodels.LeaguesViewModelFactory
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import io.appmetrica.analytics.AppMetrica
import utils.DeviceMemoryCache

/**
 * Draws one league as a clickable card with a cropped banner, its name and its story_count text;
 * isBig sets a 180 dp banner height instead of 120 dp.
 */
@Composable
fun LeagueCard(league: League, isBig: Boolean, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The flag is filled only while it is still null, so the first card to compose asks the
    // ActivityManager and every later card reuses the answer; memoryClass is the per-app heap
    // limit in megabytes, so a 128 MB device counts as low memory and a 192 MB device does not.
    if (DeviceMemoryCache.isLowMemory == null) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        DeviceMemoryCache.isLowMemory = am.memoryClass <= 128
    }
    val cardHeight = if (isBig) 180.dp else 120.dp

    // Builds the request from league.img added to a fixed image base path, and enables Coil's
    // memory cache so cards scrolled back into view can reuse a loaded image; the no_banner
    // drawable shows both while loading and on failure.
    val painter = rememberAsyncImagePainter(
        model = ImageRequest.Builder(context)
            .data("https://cdn.example/football/images/${league.img}")
            .memoryCachePolicy(CachePolicy.ENABLED)
            .crossfade(100)
            .crossfade(300)
            .apply {
                // The non-null assertion relies on the check at the top of this call having
                // already set the flag.
                if (DeviceMemoryCache.isLowMemory!!) {
                    size(480, 320) // low memory면 작게
                } else {
                    size(960, 640) // normal memory면 크게
                }
            }
            .placeholder(R.drawable.no_banner)
            .error(R.drawable.no_banner)
            .build()
    )

    Card(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 2.dp)
            .clickable {
                // Reports league_click with the league name wrapped in a one-field JSON string as
                // the event attributes.
                AppMetrica.reportEvent("league_click","{ \"league\":\"${league.name}\"}")
                // The image name travels under the categoryDetail key, next to the id, name and
                // champ_name extras.
                val intent = Intent(context, ChampActivityView::class.java).apply {
                    putExtra("categoryId", league.id)
                    putExtra("categoryName", league.name)
                    putExtra("categoryDetail", league.img)
                    putExtra("champName", league.champ_name)
                }
                context.startActivity(intent)
            },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier
                .padding(8.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .height(cardHeight)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop
            )
            Text(
                text = league.name,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 4.dp)
            )
            Text(
                text = league.story_count,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 4.dp)
            )
        }
    }
}

/**
 * The top-level screen: a titled app bar with a share action, over the league list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaguesScreen() {
    val context = LocalContext.current
    // viewModel() calls the factory only when no LeaguesViewModel is stored yet for the current
    // ViewModelStoreOwner, so the first view model and its repository are kept across
    // recompositions and configuration changes.
    val repository = LeaguesRepository(context)
    val viewModel: LeaguesViewModel = viewModel(
        factory = LeaguesViewModelFactory(repository)
    )
    // Both flows are collected as Compose state, so any new list or loading value recomposes the
    // screen.
    val leagues by viewModel.leagues.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val backgroundColor = Color(0xFFEEEEEE) // grey

    // Keyed on Unit, the effect runs once each time the screen enters composition; because the
    // view model can outlive that, the emptiness check stops a list it already holds from being
    // loaded again.
    LaunchedEffect(Unit) {
        if (leagues.isEmpty()) {
            viewModel.loadDataAsync()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("주요 이슈", color = Color.White, fontSize = 14.sp, fontStyle = FontStyle.Normal) },
                actions = {
                    IconButton(onClick = {
                        val sendIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            // The shared text is a fixed tracking link, sent as plain text through
                            // the system chooser.
                            putExtra(Intent.EXTRA_TEXT, "https://redirect.appmetrica.yandex.com/serve/APPMETRICA_TRACKER_ID")
                            type = "text/plain"
                        }
                        val shareIntent = Intent.createChooser(sendIntent, "Share Using")
                        context.startActivity(shareIntent)
                    }) {
                        Icon(Icons.Filled.Share, contentDescription = "Share", tint = Color.White)
                    }
                },
            )
        },
        containerColor = backgroundColor
    ) { innerPadding ->
        Box(modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize()) {
            // While isLoading is true the list is not composed at all, so the spinner replaces the
            // cards rather than drawing over them.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                LazyColumn(
                    modifier = Modifier.padding(horizontal = 8.dp)
                ) {
                    // The first league gets its own tall full-width card; with an empty list this
                    // item draws nothing.
                    item {
                        if (leagues.isNotEmpty()) {
                            LeagueCard(leagues[0], isBig = true, modifier = Modifier.fillMaxWidth())
                        }
                    }
                    // Drops the first league and groups the rest in pairs, so six leagues give one
                    // big card followed by rows of two, two and one.
                    items(leagues.drop(1).chunked(2)) { rowItems ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start, // 왼쪽부터 채움
                            verticalAlignment = Alignment.Top
                        ) {
                            for (league in rowItems) {
                                LeagueCard(league, isBig = false, modifier = Modifier
                                    .weight(1f)
                                    .padding(4.dp))
                            }
                            // If row has only one item, add empty space to balance
                            if (rowItems.size == 1) {
                                // The matching weight keeps a lone last card at half width instead
                                // of letting it stretch across the row.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
    }
}
