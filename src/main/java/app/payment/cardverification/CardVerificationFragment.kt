/*
 * Runs a 3-D Secure card check inside a CardVerificationWebView. onViewCreated reads the
 * CARD_VERIFICATION model from the arguments, form-encodes its MD and PaReq together with a fixed
 * TermUrl, and POSTs them to the model's ACS URL. A ResultPageClient reports page progress and the
 * outcome through onStateChanged. That method drives the progress indicator and passes the receipt
 * id and result to ProfileController.complete3DSecure. The save success and error events then
 * arrive over the event bus and decide where navigation goes.
 */
package app.payment.cardverification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Transition
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.ui.controls.CardVerificationWebView
import com.caronaapp.rs.R
import com.lanvatra.android.model.CardVerificationModel
import com.lanvatra.android.ui.error.Show3dSecureWebViewError
import app.ui.databinding.CardVerificationBinding
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.SaveJudoCardSuccess
import app.model.SaveJudoCardError
import app.model.ShowMapEvent
import app.address.BaseBindingFragment
import app.webview.ResultListener
import app.webview.ResultPageClient
import app.webview.WebViewResult
import org.greenrobot.eventbus.Subscribe
import androidx.core.view.WindowInsetsCompat
import androidx.transition.Fade
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

class CardVerificationFragment : BaseBindingFragment<CardVerificationBinding>(), ResultListener {

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        // Returns without change when the view is gone or no insets are stored yet.
        if (binding == null || presentationController.insets == null)
            return
        val insets: WindowInsetsCompat = presentationController.insets
        // Only top padding is applied, which moves the content below the system bar while the
        // other edges stay flush.
        binding!!.root.setPadding(0, insets.systemWindowInsetTop, 0, 0)
    }

    @Subscribe
    fun handleSaveCreditCardJudoError(event: SaveJudoCardError) {
        // On a declined card the screen is popped and a declined message with the default text is
        // raised.
        notifyViewDestroyed = false
        presentationController.popBackStack()
        ColoredMessage(R.string.credit_card_declined_title, R.string.credit_card_declined_default_message)
    }

    @Subscribe
    fun handleSaveCreditCardJudoSuccess(event: SaveJudoCardSuccess) {
        // On success the back stack unwinds to SelectPaymentFragment instead of going back a
        // single step.
        presentationController.popBackStackTo("SelectPaymentFragment", 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CardVerificationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies any insets already stored, because an InsetEvent may have been posted before
        // this view existed.
        handleEventInset(null)
        // The listener is registered before any page is posted, so callbacks from the first load
        // reach onStateChanged.
        binding!!.cardVerificationWebView.setResultListener(this)

        val cardVerificationModel: CardVerificationModel? = arguments?.getParcelable("CARD_VERIFICATION")
        val webView: CardVerificationWebView = binding!!.cardVerificationWebView
        try {
            // Builds an x-www-form-urlencoded body such as "MD=a%2Bb&TermUrl=...&PaReq=...". Each
            // value is URL-encoded, so a "+" or "&" inside a token cannot split or corrupt the
            // fields.
            val data = String.format(
                Locale.ENGLISH, "MD=%s&TermUrl=%s&PaReq=%s",
                URLEncoder.encode(cardVerificationModel?.md, "UTF-8"),
                URLEncoder.encode("https://pay.judopay.com/Android/Parse3DS", "UTF-8"),
                URLEncoder.encode(cardVerificationModel?.paReq, "UTF-8")
            )
            // A missing receipt id is stored as an empty string.
            webView.receiptId = cardVerificationModel?.receiptId.orEmpty()
            // The client is given the same URL that was sent as TermUrl.
            webView.webViewClient = ResultPageClient("JudoPay", "https://pay.judopay.com/Android/Parse3DS")
            val acsUrl = cardVerificationModel?.acsUrl
            webView.postUrl(acsUrl, data.toByteArray(StandardCharsets.UTF_8))
        } catch (e: UnsupportedEncodingException) {
            throw Show3dSecureWebViewError(e)
        }
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
        ShowMapEvent(isMapVisible = false)
    }

    override fun onStateChanged(action: WebViewResult) {
        // Only the page-started branch uses this status; the other branches choose their own.
        val status = EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
        when (action) {
            is WebViewResult.PageStartedState -> EVENT_PROGRESS_VIEW(status)
            is WebViewResult.PageFinishedState -> binding!!.cardVerificationWebView.run {
                visibility = View.VISIBLE
                EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
            }
            is WebViewResult.OnAuthorizationComplete -> {
                // Passes the receipt id and result to ProfileController and then hides the web
                // view; navigation follows from the save events handled above.
                ProfileController.let {
                    it.complete3DSecure(action.receiptId, action.cardVerificationResult)
                    binding!!.cardVerificationWebView.visibility = View.GONE
                }
            }
            else -> Unit
        }
    }

    /**
     * Back navigation pops a single step and leaves the check unfinished.
     */
    override fun navigateBack() {
        presentationController.popBackStack()
    }

    /**
     * Entering and re-entering fade in over 350 ms with deceleration; exiting and returning fade
     * out over 350 ms with acceleration.
     */
    override fun setupTransitions() {
        val enterFade: Transition = Fade()
        enterFade.duration = 350L
        enterFade.interpolator = DecelerateInterpolator()
        enterTransition = enterFade
        reenterTransition = enterFade
        val exitFade: Transition = Fade()
        exitFade.duration = 350L
        exitFade.interpolator = AccelerateInterpolator()
        exitTransition = exitFade
        returnTransition = exitFade
    }

    override val fragmentName: String get() = "CardVerificationFragment"
}
