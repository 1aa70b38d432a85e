/*
 * Shows a list of football matches that can be narrowed by one of three pill-shaped filter chips,
 * with a share action in the top bar. VideoView holds the selected chip index, passes it down to
 * FilterPicker, and gets the new index back through a callback. A derived list filters the view
 * model's matches by that index and feeds a lazy list of CardView items. Two launched effects
 * start the data load when nothing is loaded yet and reset the filter to the first chip once data
 * is loaded.
 */
package app.football.stream.team.sports.live.tv.compose.ui

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.football.stream.team.sports.live.tv.R
import app.football.stream.team.sports.live.tv.viewmodels.VideoViewModel

@Composable
fun CustomChip(text: String, isSelected: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) means 50 percent of the height, which gives a pill shape. A selected
    // chip is opaque white with a 1 dp primary border. An unselected chip is half-transparent
    // white with no border.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 8.dp),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (!isSelected) Color.White.copy(alpha = 0.5f) else Color.White,
            contentColor = MaterialTheme.colorScheme.primary
        ),
        border = if (isSelected) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null,
        interactionSource = remember { MutableInteractionSource() }
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

@Composable
fun FilterPicker(selectedFilter: Int, onSelectFilter: (Int) -> Unit) {
    // The list order sets the indices 0, 1 and 2 that VideoView's filter matches against.
    // Reordering these strings without changing that `when` would make the chips filter the wrong
    // matches.
    val filters = listOf(
        stringResource(R.string.upcoming),
        stringResource(R.string.live),
        stringResource(R.string.highlights)
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Each chip reports only its own index. The parent owns the selection, so a chip looks
        // selected only after the parent passes the new index back in.
        filters.forEachIndexed { index, filter ->
            CustomChip(
                text = filter,
                isSelected = selectedFilter == index,
                onClick = { onSelectFilter(index) }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoView(viewModel: VideoViewModel) {

    // Held with remember, so it survives recomposition but starts again at 0 each time VideoView
    // enters composition.
    var selectedFilter by remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    val bgColor = Color(0xFFEEEEEE)

    // derivedStateOf re-runs the filter only when a snapshot state it reads changes, such as
    // selectedFilter. It does not re-run on every recomposition.
    val filteredMatches by remember {
        derivedStateOf {
            viewModel.matches.filter {
                // The index follows the chip order in FilterPicker: 0 keeps upcoming matches
                // (neither live nor highlights), 1 keeps live matches, 2 keeps highlights.
                when (selectedFilter) {
                    // A match flagged both live and highlights shows under both chips 1 and 2, and
                    // never under chip 0. Any index outside 0 to 2 falls through to `else` and
                    // keeps every match.
                    0 -> !it.isLive && !it.isHighlights
                    1 -> it.isLive
                    2 -> it.isHighlights
                    else -> true
                }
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
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            // Sends plain text through the system chooser, so the user picks the
                            // receiving app. The context comes from the composition, not from the
                            // view model.
                            type = "text/plain"
                            val siteUrl = "https://redirect.appmetrica.yandex.com/serve/YOUR_TRACKING_ID"
                            putExtra(Intent.EXTRA_TEXT, siteUrl)
                        }
                        context.startActivity(Intent.createChooser(intent, "Share Using"))
                    }) {
                        Icon(Icons.Filled.Share, contentDescription = "Share")
                    }
                }
            )
        },
        containerColor = bgColor,
        content = { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding),
                verticalArrangement = Arrangement.Top
            ) {
                // The picker stays visible while data loads. Only the area below it switches
                // between the spinner and the list.
                FilterPicker(selectedFilter) { selectedFilter = it }
                if (viewModel.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                } else {
                    LazyColumn {
                        // The key is the hash of title and date joined together. For example,
                        // title "A" with date "B" gives the hash of "AB". Stable keys let the list
                        // keep each item's state when the filter changes the set of items.
                        items(
                            items = filteredMatches,
                            key = { match -> (match.title + match.date).hashCode() }
                        ) { match ->
                            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
                                CardView(match)
                            }
                        }
                    }
                }
            }
        }
    )

    LaunchedEffect(Unit) {
        // Runs once each time VideoView enters composition. The isDataLoaded check stops a return
        // to the screen from loading again.
        if (!viewModel.isDataLoaded) {
            viewModel.loadData()
        }
    }

    // Handle default selected filter when data is loaded
    LaunchedEffect(viewModel.isDataLoaded) {
        // This effect also runs on first composition when data is already loaded. In that case it
        // sets 0, which matches the initial value.
        if (viewModel.isDataLoaded) {
            selectedFilter = 0
        }
    }
}
