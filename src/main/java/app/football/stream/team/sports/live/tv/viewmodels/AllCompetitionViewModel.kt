/*
 * Holds the competition list and a loading flag as state flows for the UI to observe.
 * loadDataAsync fetches the list from the repository on the IO dispatcher, then publishes both
 * values on the main thread.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.football.stream.team.sports.live.tv.compose.ui.CompetitionRepository
import app.football.stream.team.sports.live.tv.datamodels.Competition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AllCompetitionViewModel(private val repository: CompetitionRepository) : ViewModel() {
    private val _allCompetition = MutableStateFlow<List<Competition>>(emptyList())
    val allCompetition: StateFlow<List<Competition>> = _allCompetition

    /**
     * Starts true and turns false only once a load completes, so a screen shows loading until
     * loadDataAsync has been called and has finished.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun loadDataAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            // ⏳ Heavy IO work
            val leagues = repository.loadCompetitions()
            withContext(Dispatchers.Main) {
                _allCompetition.value = leagues
                _isLoading.value = false
            }
        }
    }

}
