package app.football.stream.team.sports.live.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.test.core.app.ActivityScenario
import app.football.stream.team.sports.live.tv.compose.ui.MainComposeActivity
import feed.FeedServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Paths

/**
 * The README's start command, not a test: starts the feed stand-in from stubs/, points the app at it,
 * starts MyApplication and MainComposeActivity under Robolectric, waits for the feed, then prints
 * the texts on the screen and writes target/screenshots/start.png. Run it by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // Robolectric prints the app's Log calls to stdout, so the stubs' AppMetrica, OneSignal
        // and ad log lines appear in the run output.
        ShadowLog.stream = System.out
        // Port 0 lets the system pick a free port, so runs never clash; the port it chose is read
        // back on the next line.
        val feed = FeedServer.start(Paths.get("stubs/feed/matches.json"), 0)
        val address = "http://127.0.0.1:${feed.address.port}/"
        System.setProperty("football.cacheApiUrl", address)
        // Both feeds point at the one local server, which answers the same file under both feed
        // paths.
        System.setProperty("football.scorebatUrl", address)
        createManifestProviders()
        ActivityScenario.launch(MainComposeActivity::class.java).use { scenario ->
            // the feed shows once its list has a card
            compose.waitUntil(10_000) {
                // waitUntil throws if no card appears within 10 seconds.
                compose.onAllNodes(hasScrollToIndexAction()).onFirst().onChildren().fetchSemanticsNodes().isNotEmpty()
            }
            // The unmerged tree prints each text on its own line instead of one merged line per
            // card.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes()
                .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
            scenario.onActivity { activity ->
                val root = activity.window.decorView.rootView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                // The bitmap gets real pixels only because the class runs with native graphics
                // mode.
                root.draw(Canvas(bitmap))
                // mkdirs creates target/screenshots on a first run; without it, opening the output
                // stream throws.
                val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: ${out.absolutePath}")
            }
        }
        // A stop delay of 0 closes the server without waiting for open exchanges.
        feed.stop(0)
    }
}
