/*
 * Hands LeaguesViewModel its LeaguesRepository, and requests for any other ViewModel class end in
 * IllegalArgumentException.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LeaguesViewModelFactory(
    private val repository: LeaguesRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LeaguesViewModel::class.java)) {
            // The isAssignableFrom check above makes this cast hold.
            @Suppress("UNCHECKED_CAST")
            return LeaguesViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
