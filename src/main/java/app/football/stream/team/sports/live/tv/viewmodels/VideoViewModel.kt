/*
 * Loads the match feed into Compose state, using a fifteen-minute SharedPreferences cache when it
 * is fresh and the network otherwise. loadData checks the cache timestamp, then either decodes the
 * stored JSON or starts a coroutine. That coroutine tries the cache API first and falls back to
 * the second API only if the first call throws. Each successful network load is sorted newest
 * first and saved with the current time, and analytics events record which source served the feed.
 */
package app.football.stream.team.sports.live.tv.viewmodels

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.football.stream.team.sports.live.tv.datamodels.Match
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.appmetrica.analytics.AppMetrica
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class VideoViewModel(private val context: Context) : ViewModel() {
    var matches by mutableStateOf<List<Match>>(emptyList())
    var isLoading by mutableStateOf(true)
    /**
     * isLoading turns false on every outcome, but isDataLoaded turns true only when matches were
     * filled, so a failed load can be told apart from a loaded feed.
     */
    var isDataLoaded by mutableStateOf(false)

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("cache_prefs", Context.MODE_PRIVATE)
    private val cacheDuration = TimeUnit.MINUTES.toMillis(15)
    private val gson = Gson()

    /**
     * The base URL can be overridden by a JVM system property and falls back to the built-in
     * default when that property is unset.
     */
    private val apiService: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("football.scorebatUrl", "https://www.scorebat.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)


    private val cachedApiService: CachedApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("football.cacheApiUrl", "https://football-cache-api.nyc3.cdn.digitaloceanspaces.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CachedApiService::class.java)


    private fun fetchFromApi() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = cachedApiService.getCachedMatches()
                matches = response.response.sortedByDescending { it.date }
                saveToCache(matches)
                isLoading = false
                isDataLoaded = true
                AppMetrica.reportEvent("feed_from_cache_api")
                // Returning here skips the second API once the cache API succeeds. An exception
                // from the first call falls through to the second try block instead.
                return@launch
            } catch (e: Exception) {
            }

            // Если данных нет , то только тогда отправляем на scorebat
            try {
                val response = apiService.getMatches()
                matches = response.response.sortedByDescending { it.date }
                saveToCache(matches)
                isLoading = false
                isDataLoaded = true
            } catch (e: Exception) {
                isLoading = false
                AppMetrica.reportError("scorebat_api_error", e)
            }
        }
    }

    /**
     * With no stored time the default of 0 makes the elapsed time far larger than the limit, so
     * the cache counts as stale. For example, a cache saved 10 minutes ago gives 600,000 < 900,000
     * ms and is valid.
     */
    private fun isCacheValid(): Boolean {
        val cacheTime = sharedPreferences.getLong("cache_time", 0L)
        val currentTime = System.currentTimeMillis()
        return (currentTime - cacheTime) < cacheDuration
    }

    private fun loadFromCache() {
        // A fresh timestamp with no stored list still falls back to the network.
        val cachedMatches = sharedPreferences.getString("matches_cache", null)
        if (cachedMatches != null) {
            val type = object : TypeToken<List<Match>>() {}.type
            matches = gson.fromJson(cachedMatches, type)
            isLoading = false
            isDataLoaded = true
            AppMetrica.reportEvent("feed_from_cache")
        } else {
            fetchFromApi()
        }
    }

    private fun saveToCache(matches: List<Match>) {
        val editor = sharedPreferences.edit()
        editor.putString("matches_cache", gson.toJson(matches))
        editor.putLong("cache_time", System.currentTimeMillis())
        editor.apply()
    }

    fun loadData() {
        if (isCacheValid()) {
            loadFromCache()
        } else {
            fetchFromApi()
        }
    }
}
