package com.ralvirex.premiumapp3.ui.controls

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.webview.ResultListener
import app.webview.WebViewResult
import com.lanvatra.android.api.model.response.CardVerificationResult
import org.json.JSONObject

/**
 * The bank's 3-D Secure page. ResultPageClient reports page states to it and, on the result page
 * (TermUrl), hands the page's HTML to parseJsonFromHtml through the "JudoPay" script interface; the
 * bank's answer (MD, PaRes) is then reported as OnAuthorizationComplete for receiptId. Every state
 * goes on to the listener given to setResultListener.
 */
@SuppressLint("SetJavaScriptEnabled")
class CardVerificationWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs), ResultListener {
    var receiptId: String = ""
    private var listener: ResultListener? = null

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(this, "JudoPay")
    }

    fun setResultListener(listener: ResultListener) {
        this.listener = listener
    }

    override fun onStateChanged(callback: WebViewResult) {
        listener?.onStateChanged(callback)
    }

    /** Called on the script's thread with the result page's HTML, whose body holds the answer as JSON. */
    @JavascriptInterface
    fun parseJsonFromHtml(html: String) {
        val json = JSONObject(html.substring(html.indexOf('{'), html.lastIndexOf('}') + 1))
        val result = CardVerificationResult(json.optString("MD"), json.optString("PaRes"), receiptId)
        post { onStateChanged(WebViewResult.OnAuthorizationComplete(result, receiptId)) }
    }
}
