package app.football.stream.team.sports.live.tv

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.startup.InitializationProvider
import app.football.stream.team.sports.live.tv.activities.ChampActivityView
import com.sun.net.httpserver.HttpServer
import feed.FeedServer
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Paths
import java.util.concurrent.CountDownLatch

/** What the app reported to the analytics stand-in, in order. */
fun reported(): List<String> = ShadowLog.getLogsForTag("AppMetrica").map { it.msg }

/** An address on this machine where nothing listens. */
fun deadAddress(): String = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }

/**
 * The server binds the loopback address on port 0, so the actual port is read back here.
 */
fun HttpServer.address(): String = "http://127.0.0.1:${address.port}/"

/** A server answering [path] with [body], once [answer] is open. */
fun serve(path: String, body: String, answer: CountDownLatch = CountDownLatch(0)): HttpServer =
    HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // Each request waits on answer before replying, so a test can hold the app in its loading
        // state. The default latch of zero answers at once.
        createContext(path) { exchange ->
            answer.await()
            val bytes = body.toByteArray()
            // The exact length is sent because a length of 0 would mean a chunked body.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

/** Points the feed addresses at [cached] and [scorebat], and the leagues address where nothing listens. */
fun pointAt(cached: String, scorebat: String) {
    System.setProperty("football.cacheApiUrl", cached)
    System.setProperty("football.scorebatUrl", scorebat)
    // Leagues always point at a dead address here, so screens use their bundled asset unless a
    // test sets another address afterwards.
    System.setProperty("football.leaguesUrl", deadAddress() + "leagues.json")
}

/** The feed stand-in from stubs/, both feed addresses pointed at it, for the length of a test. */
class FeedRule : ExternalResource() {
    lateinit var server: HttpServer

    override fun before() {
        // Port 0 takes a free port. The path is relative to the working directory the tests run
        // in.
        server = FeedServer.start(Paths.get("stubs/feed/matches.json"), 0)
        pointAt(server.address(), server.address())
    }

    /**
     * stop(0) closes at once, without waiting for open exchanges.
     */
    override fun after() = server.stop(0)
}

/** Whether a node with [text] is on the screen. */
fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/** Idles the main looper until [done], for ten seconds at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // Idling runs work posted to the main looper, and the sleep gives background threads time
    // between passes.
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The page [activity] opened last: ChampActivityView's address and title. */
fun openedPage(activity: Activity): Pair<String?, String?> {
    // nextStartedActivity consumes the intent, so a second call sees the launch after it.
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(ChampActivityView::class.java.name, intent.component?.className)
    return intent.getStringExtra("targetUrl") to intent.getStringExtra("categoryName")
}

/** The intent a chooser offers. */
fun Intent.chosen(): Intent {
    check(action == Intent.ACTION_CHOOSER) { "not a chooser: $this" }
    // The typed getParcelableExtra exists only from API 33, so tests must run at that level or
    // above.
    return getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
}

/**
 * The host's part that Robolectric leaves out: it creates no provider of the manifest at start, so
 * androidx.startup's, which starts ProcessLifecycleOwner, is created here, before any activity.
 */
fun createManifestProviders() {
    // The authority must match the provider's manifest entry: the application id followed by
    // ".androidx-startup".
    Robolectric.setupContentProvider(InitializationProvider::class.java, "app.football.stream.team.sports.live.tv.androidx-startup")
}
