/*
 * Exposes the team list to the UI as a read-only state flow. loadClubsAsync runs the repository
 * load on the IO dispatcher and then publishes the result and clears the loading flag on the main
 * thread.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.football.stream.team.sports.live.tv.compose.ui.TeamsRepository
import app.football.stream.team.sports.live.tv.datamodels.Team
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TeamsViewModel(private val repository: TeamsRepository) : ViewModel() {

    private val _clubs = MutableStateFlow<List<Team>>(emptyList())
    val clubs: StateFlow<List<Team>> = _clubs

    /**
     * Starts true and is set to false only after a load completes; nothing here sets it back to
     * true.
     */
    val isLoading = MutableStateFlow<Boolean>(true)


    fun loadClubsAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            val loadedClubs = repository.loadClubs()
            withContext(Dispatchers.Main) {
                _clubs.value = loadedClubs
                isLoading.value = false
            }
        }
    }

}
