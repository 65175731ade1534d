/*
 * Shows the minimum-requirements web page for the device's language in a WebView, with a progress
 * indicator while loading and an error title, description and retry button when loading fails.
 * RequirementsWebViewClient records whether the current load failed. onPageStarted hides the page
 * or the error views and shows progress. onPageFinished fades the root in, and
 * WebViewRevealListener then decides whether the page or the error views appear. Back navigation
 * steps through WebView history before leaving the screen.
 */
package app.address

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.MinimumRequirementsBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.caronaapp.rs.R
import androidx.transition.Fade
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class MinimumRequirementsFragment : BaseBindingFragment<MinimumRequirementsBinding>(), View.OnClickListener {

    /**
     * Reads insets from presentationController rather than from the event, so it can also be
     * called with null; without insets nothing changes.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        val insets = presentationController.insets ?: return
        binding?.root?.setPadding(0, insets.systemWindowInsetTop, 0, 0)
    }

    override fun onClick(view: View) {
        binding?.let {
            // Puts the screen back into its loading state before reloading; the reload then runs
            // onPageStarted and the normal reveal path.
            if (view == it.minRequirementsRetry) {
                it.minRequirementsProgress.visibility = View.VISIBLE
                it.minRequirementsErrorTitle.visibility = View.GONE
                it.minRequirementsErrorDescription.visibility = View.GONE
                it.minRequirementsRetry.visibility = View.GONE
                it.minRequirementsWebView.reload()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.minimum_requirements, container, false)

        return MinimumRequirementsBinding.bind(view).let {
            binding = it
            it.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called directly so the current top inset is applied once the view exists, without
        // waiting for an InsetEvent.
        handleEventInset(null)

        with(binding!!) {
            minRequirementsWebView.webViewClient = RequirementsWebViewClient()
            // The resource string is formatted with the locale's language tag, for example
            // "en-US", to select the localized page.
            minRequirementsWebView
                    .loadUrl(getString(R.string.minimum_requirments_url, Locale.getDefault().toLanguageTag()))

            minRequirementsRetry.setOnClickListener(this@MinimumRequirementsFragment)
        }

        EVENT_SET_ACTION_BAR_TITLE(false, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    inner class RequirementsWebViewClient : WebViewClient() {
        /**
         * Starts true and is set false by onReceivedError; revealContent sets it back to true so
         * the next load again starts out assuming success.
         */
        var loadSucceeded: Boolean = true
        var handler = Handler()
        /**
         * Kept as a single instance so the same runnable is the one posted to the handler.
         */
        var revealRunnable = Runnable {
            revealContent()
        }

        /**
         * Reveals the content after a short delay when the page loaded successfully,
         * otherwise right away.
         */
        override fun onPageFinished(view: WebView, url: String) {
            // A successful page is revealed 100 ms after it finishes; a failed load shows its
            // error views at once.
            if (loadSucceeded) {
                handler.postDelayed(revealRunnable, 100)
            } else {
                revealContent()
            }
        }

        fun revealContent() {
            // Read before the flag is reset below, so the listener gets this load's outcome.
            val showWebView = loadSucceeded
            ObjectAnimator.ofFloat(binding!!.root, View.ALPHA, 0f, 1f).apply {
                addListener(WebViewRevealListener(this@MinimumRequirementsFragment, showWebView))
                start()
            }

            if (!loadSucceeded) {
                loadSucceeded = true
            }
        }

        /**
         * A visible web view means the previous page had loaded, so only it is hidden; otherwise
         * the error views may be showing and are hidden instead.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            with(binding!!) {
                minRequirementsProgress.visibility = View.VISIBLE
                with(minRequirementsWebView) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    } else {
                        minRequirementsErrorTitle.visibility = View.GONE
                        minRequirementsErrorDescription.visibility = View.GONE
                        minRequirementsRetry.visibility = View.GONE
                    }
                }
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            // Marks the load as failed, so the next onPageFinished reveals the error views instead
            // of the page.
            loadSucceeded = false
        }
    }

    /**
     * Goes back in the page history first; the fragment is left and the WebView destroyed only
     * when there is no history.
     */
    override fun navigateBack() {
        if (binding!!.minRequirementsWebView.canGoBack()) {
            binding!!.minRequirementsWebView.goBack()
        } else {
            presentationController.goBack()
            binding!!.minRequirementsWebView.destroy()
        }
    }

    /**
     * Uses 350 ms fades: decelerating when entering or re-entering, accelerating when exiting or
     * returning.
     */
    override fun setupTransitions() {
        val incoming = Fade().apply {
            setDuration(350L)
            setInterpolator(DecelerateInterpolator())
        }
        enterTransition = incoming
        reenterTransition = incoming

        val outgoing = Fade().apply {
            setDuration(350L)
            setInterpolator(AccelerateInterpolator())
        }
        exitTransition = outgoing
        returnTransition = outgoing
    }

    /**
     * Returns a fixed name rather than one derived from the class.
     */
    override val fragmentName: String get() {
        return "MinimumRequirementsFragment"
    }
}
