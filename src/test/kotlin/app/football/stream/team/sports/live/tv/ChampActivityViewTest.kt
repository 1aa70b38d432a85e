/*
 * Starts ChampActivityView with chosen extras and reads back the title it set and the URL its
 * WebView was asked to load. One case passes a targetUrl and the other only a league's extras, so
 * both branches of the URL choice are covered.
 */
package app.football.stream.team.sports.live.tv

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.football.stream.team.sports.live.tv.activities.ChampActivityView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChampActivityViewTest {
    private fun open(vararg extras: Pair<String, String>): Pair<CharSequence, String> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChampActivityView::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val activity = Robolectric.buildActivity(ChampActivityView::class.java, intent).setup().get()
        // The activity's only view is the WebView given to setContentView, so it is the content
        // frame's first child.
        val webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        return activity.title to shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun showsTheTargetPageOrTheCompetitionPageOfALeague() {
        assertEquals(
            "Arsenal - Chelsea" to "https://www.scorebat.com/embed/matchview/2001/",
            open("targetUrl" to "https://www.scorebat.com/embed/matchview/2001/", "categoryName" to "Arsenal - Chelsea")
        )
        // With no targetUrl, the champName slug spain-la-liga goes into the competition embed URL;
        // categoryId and categoryDetail are not read by the activity.
        assertEquals(
            "La Liga" to "https://www.scorebat.com/embed/competition/spain-la-liga/?token=YOUR_SCOREBAT_TOKEN",
            open("categoryId" to "2", "categoryName" to "La Liga", "categoryDetail" to "la_liga.jpg", "champName" to "spain-la-liga")
        )
    }
}
