package app.football.stream.team.sports.live.tv.activities

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The web page of a match, competition, team or league, titled with "categoryName". A league sends
 * no "targetUrl", only its "champName" slug, and gets the competition page of that slug.
 */
class ChampActivityView : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("categoryName")
        val webView = WebView(this)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // targetUrl wins whenever it is present; only its absence falls back to the competition
        // page of champName.
        webView.loadUrl(
            intent.getStringExtra("targetUrl")
                ?: "https://www.scorebat.com/embed/competition/${intent.getStringExtra("champName")}/?token=YOUR_SCOREBAT_TOKEN"
        )
    }
}
