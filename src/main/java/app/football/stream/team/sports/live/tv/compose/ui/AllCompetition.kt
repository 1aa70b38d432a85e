/*
 * Builds the screen that lists every competition held by the view model, with a delayed text
 * filter and a share action, along with the row and search field composables it uses.
 * AllCompetition gets its view model through a factory that wraps a repository. It collects the
 * competition list as state and asks for a load once if that list starts empty. Typed text flows
 * from SearchTextField into searchText and is copied into searchTextState after a pause; that copy
 * drives the filtered list fed to the LazyColumn. Tapping a CompetitionRow logs an analytics event
 * and opens ChampActivityView with a URL and title built from that competition.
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.football.stream.team.sports.live.tv.R
import app.football.stream.team.sports.live.tv.activities.ChampActivityView
import app.football.stream.team.sports.live.tv.datamodels.Competition
import app.football.stream.team.sports.live.tv.viewmodels.AllCompetitionViewModel
import app.football.stream.team.sports.live.tv.viewmodels.AllCompetitionViewModelFactory
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import io.appmetrica.analytics.AppMetrica
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AllCompetition() {
    val context = LocalContext.current
    val competitionRepository = CompetitionRepository(context)
    val factory = AllCompetitionViewModelFactory(competitionRepository)
    // viewModel() returns the instance already held by the current ViewModelStoreOwner when one
    // exists, so the factory and repository built above only matter on first creation; later
    // recompositions reuse the same view model and its loaded list.
    val viewModel: AllCompetitionViewModel = viewModel(factory = factory)

    val competitions by viewModel.allCompetition.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val backgroundColor = Color(0xFFEEEEEE)

    // Raw text exactly as typed, kept across configuration changes by rememberSaveable; it changes
    // on every keystroke, while searchTextState lags behind it.
    var searchText by rememberSaveable{ mutableStateOf("") }

    var searchTextState = rememberSaveable {
        mutableStateOf(searchText)
    }

    // Keyed on Unit, so this runs once each time the screen enters composition; it loads only when
    // no competitions are held yet, which avoids reloading when the view model already has data.
    LaunchedEffect(Unit) {
        if (competitions.isEmpty()) {
            viewModel.loadDataAsync()
        }
    }

    // Debounce the typed text before it is applied to the filter
    LaunchedEffect(searchText) {
        // Each change of searchText cancels the running effect, so this delay restarts with every
        // keystroke; typing "li" then "liv" within 300 ms applies only "liv".
        delay(300)
        searchTextState.value = searchText
    }

    // Rebuilt when the applied query changes; derivedStateOf also reads competitions, so a newly
    // loaded list is filtered again too. An empty query keeps every competition, otherwise
    // matching is a case-insensitive substring test, so "pre" keeps "Premier League".
    val filteredCompetitions by remember(searchTextState.value) {
        androidx.compose.runtime.derivedStateOf {
            competitions.filter { competition ->
                searchTextState.value.isEmpty() || competition.name.contains(searchTextState.value, ignoreCase = true)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                },
                actions = {
                    IconButton(onClick = {
                        val sendIntent: Intent = Intent().apply {
                            // ACTION_SEND with a plain-text extra, wrapped in a chooser, lets the
                            // user pick any app that accepts shared text.
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, "https://redirect.appmetrica.yandex.com/serve/YOUR_TRACKING_ID")
                            type = "text/plain"
                        }

                        val shareIntent = Intent.createChooser(sendIntent, "Share Using")
                        context.startActivity(shareIntent)
                    }) {
                        Icon(
                            modifier = Modifier.size(24.dp),
                            painter = painterResource(id = R.drawable.share),
                            contentDescription = "App Icon",
                            tint = Color.White
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            Modifier.padding(innerPadding)
        ) {
            // The field shows the undelayed searchText so input echoes at once, while filtering
            // waits for the delay above.
            SearchTextField(
                value = searchText,
                onValueChange = { searchText = it },
                label = stringResource(R.string.title_search),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
            )

            LazyColumn {
                // Items are given no key, so rows are identified by their position in the filtered
                // list.
                items(filteredCompetitions) { competition ->
                    CompetitionRow(competition = competition)
                }
            }
        }
    }
}

@Composable
fun CompetitionRow(competition: Competition) {
    val context = LocalContext.current
    // Disk caching is enabled so a flag already fetched can be served from Coil's disk cache
    // instead of downloaded again.
    val request = ImageRequest.Builder(LocalContext.current)
        .data(competition.country.flagURL)
        .diskCachePolicy(CachePolicy.ENABLED)
        .crossfade(100)
        .crossfade(300)
        .build()
    val painter = rememberAsyncImagePainter(model = request)

    Row(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .clickable {
                // Logged before navigation, with the slug as the only field of a small JSON
                // string.
                AppMetrica.reportEvent("competition_click", "{ \"competition\":\"${competition.slug}\"}" )
                val intent = Intent(context, ChampActivityView::class.java)
                // The embed address is built from the competition slug; the receiving activity
                // must read these same extra keys, targetUrl and categoryName, to get the address
                // and title.
                intent.putExtra("targetUrl", "https://www.scorebat.com/embed/competition/${competition.slug}/?token=YOUR_SCOREBAT_TOKEN")
                intent.putExtra("categoryName", competition.name)
                context.startActivity(intent)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(16.dp))
        )
        Column(modifier = Modifier.padding(start = 16.dp)) {
            Text(text = competition.name, style = MaterialTheme.typography.titleMedium)
            Text(text = competition.country.name, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun SearchTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier
) {
    // Null when no software keyboard controller is available, hence the safe calls below.
    val keyboardController = LocalSoftwareKeyboardController.current

    TextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = modifier,
        trailingIcon = {
            if (value.isNotEmpty()) {
                IconButton(onClick = {
                    onValueChange("")
                    keyboardController?.hide()
                }) {
                    Icon(
                        imageVector = Icons.Default.Clear,
                        contentDescription = "Clear"
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions.Default.copy(
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController?.hide()
            }
        ),
        singleLine = true
    )
}
