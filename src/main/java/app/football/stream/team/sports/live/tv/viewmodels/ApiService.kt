package app.football.stream.team.sports.live.tv.viewmodels

import retrofit2.http.GET

/** Scorebat's video feed: the matches of the day with their videos. */
interface ApiService {
    /**
     * This is a relative path; it resolves against the base URL of the Retrofit instance that
     * builds this interface.
     */
    @GET("video-api/v3/feed/?token=YOUR_SCOREBAT_TOKEN")
    suspend fun getMatches(): Response
}
