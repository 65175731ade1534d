/*
 * Implemented by the WebView itself, since the page client casts its view to this type.
 */
package app.webview

interface ResultListener {
    fun onStateChanged(callback: WebViewResult)
}
