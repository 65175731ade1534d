package app.webview

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Forces a device-width viewport on every loaded page. On the result URL the view is hidden and the
 * page HTML is handed to the JavaScript interface; otherwise the page state is reported to the hosting view.
 */
class ResultPageClient(private val jsInterfaceName: String?, private val resultUrl: String?) :
    WebViewClient() {

    /**
     * Injects a device-width viewport meta tag into every finished page, then handles the result
     * URL separately.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        view.setInitialScale(1)
        // This runs before the result check, so the result page gets the viewport tag too. It
        // assumes the page has a head element.
        view.loadUrl("javascript:(function() {" +
                "var meta = document.createElement('meta');" +
                "meta.setAttribute('name','viewport');" +
                "meta.setAttribute('content','width=device-width, initial-scale=1.0');" +
                "var head = document.getElementsByTagName('head')[0];" +
                "head.appendChild(meta);" +
        "})()")

        // The incoming url is non-null, so a null resultUrl never matches and every page takes the
        // else branch.
        if (url == resultUrl) {
            // Hands the whole rendered HTML to the JavaScript interface registered under
            // jsInterfaceName.
            view.loadUrl(String.format("javascript:window.%s.parseJsonFromHtml(document.documentElement.innerHTML);", jsInterfaceName))
        } else {
            (view as ResultListener).onStateChanged(WebViewResult.PageFinishedState)
        }
    }

    /**
     * The hosting WebView must implement ResultListener, or the casts here and in onPageFinished
     * throw ClassCastException.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        if (url == resultUrl) {
            (view as ResultListener).onStateChanged(WebViewResult.PageStartedState)
            // Hides the view as soon as the result page starts loading.
            view.visibility = View.GONE
        }
    }
}
