/*
 * Exposes leagues and a loading flag as state flows. loadDataAsync reads from LeaguesRepository on
 * the IO dispatcher, where it may block on a network read, then sets both flows on the main
 * thread.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.football.stream.team.sports.live.tv.datamodels.League
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LeaguesViewModel(private val repository: LeaguesRepository) : ViewModel() {
    private val _leagues = MutableStateFlow<List<League>>(emptyList())
    val leagues: StateFlow<List<League>> = _leagues

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun loadDataAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            // ⏳ Heavy IO work
            val leagues = repository.loadLeagues()  // network/heavy call
            withContext(Dispatchers.Main) {
                _leagues.value = leagues
                // Cleared after the list is set, so the list is already in place when loading is
                // reported done.
                _isLoading.value = false
            }
        }
    }

}
