/*
 * Lets the lifecycle ViewModel provider build a TeamsViewModel around the given repository.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.football.stream.team.sports.live.tv.compose.ui.TeamsRepository

class TeamsViewModelFactory(private val repository: TeamsRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for TeamsViewModel and for any of its supertypes, because the check asks whether
        // a TeamsViewModel can be assigned to the requested class.
        if (modelClass.isAssignableFrom(TeamsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TeamsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
