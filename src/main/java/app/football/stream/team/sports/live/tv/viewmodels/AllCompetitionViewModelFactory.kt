/*
 * Builds AllCompetitionViewModel with the given repository for a ViewModelProvider, and rejects
 * any other requested class with IllegalArgumentException.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.football.stream.team.sports.live.tv.compose.ui.CompetitionRepository

class AllCompetitionViewModelFactory(
    private val repository: CompetitionRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AllCompetitionViewModel::class.java)) {
            // The cast holds because the check above confirmed that T accepts an
            // AllCompetitionViewModel.
            @Suppress("UNCHECKED_CAST")
            return AllCompetitionViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
