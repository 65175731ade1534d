/*
 * Closed set of web page outcomes: page started, page finished, or authorization complete with a
 * card verification result and a receipt id.
 */
package app.webview

import com.lanvatra.android.api.model.response.CardVerificationResult

sealed class WebViewResult {

    object PageStartedState : WebViewResult()
    object PageFinishedState : WebViewResult()

    data class OnAuthorizationComplete(
        val cardVerificationResult: CardVerificationResult,
        val receiptId: String
    ) : WebViewResult()
}
