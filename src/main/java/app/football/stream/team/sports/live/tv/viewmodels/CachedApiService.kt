package app.football.stream.team.sports.live.tv.viewmodels

import retrofit2.http.GET

/** The same feed as ApiService, kept as a file on the cache API. */
interface CachedApiService {
    /**
     * This decodes into the same Response type as ApiService, so both sources must keep one shape.
     */
    @GET("matches.json")
    suspend fun getCachedMatches(): Response
}
