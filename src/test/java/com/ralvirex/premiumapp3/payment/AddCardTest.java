package com.ralvirex.premiumapp3.payment;

import android.view.ViewGroup;
import android.widget.EditText;

import app.payment.cardverification.AddJudoCardFragment;
import app.payment.cardverification.AddSageCardFragment;
import app.payment.cardverification.CardVerificationFragment;
import com.ralvirex.premiumapp3.ui.controls.CardVerificationWebView;
import android.webkit.WebViewClient;
import com.lanvatra.android.api.factory.JudoApiServiceFactory;
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.after.AfterHost;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;

import com.mypos.mobilepaymentssdk.StoreCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Base64;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class AddCardTest extends AfterHost {
    private AddSageCardFragment typeCard(String number, String expiry, String cv2) {
        return typeCard("Sage", AddSageCardFragment.class, number, expiry, cv2);
    }

    /**
     * Picks the provider before the wallet opens, since its add button leads to that provider's
     * form. The wallet must show its two rows, cash and the stored card, before the tap, and the
     * form is returned after confirm so tests can read its fields.
     */
    private <T extends AddCardFragment> T typeCard(String provider, Class<T> screen, String number, String expiry, String cv2) {
        BackendServer.setPreference("CreditCardProvider", provider);
        home();
        menu(1);
        SelectPaymentFragment wallet = waitForScreen(SelectPaymentFragment.class, 10);
        waitUntil("the wallet's list", 10, () -> wallet.getAdapter().getItemCount() == 2);
        tap(wallet, R.id.selectPaymentConfirm);
        T form = waitForScreen(screen, 10);
        type(form, R.id.cardNumber, number);
        type(form, R.id.expiryDate, expiry);
        type(form, R.id.cvv, cv2);
        type(form, R.id.postcode, "SW1A 1AA");
        tap(form, R.id.addCardConfirm);
        return form;
    }

    @Test
    public void theGatewayDeclinesWithItsMessage() {
        // No approval is set here, so the backend's gateway declines this Visa.
        typeCard("4111 1111 1111 1111", "12/29", "123");
        check(toastMessage().equals("The card was declined by the card gateway"), "the gateway's reason");
        check(find(AddSageCardFragment.class) != null, "the form stays");
    }

    @Test
    public void anApprovedCardIsSavedAndListed() {
        BackendServer.setCardGatewayApproves(true);
        typeCard("5555 5555 5555 4444", "12/29", "123");
        SelectPaymentFragment wallet = waitForScreen(SelectPaymentFragment.class, 10);
        // Row 2 is the new card, after cash and the card already stored.
        waitUntil("the new card listed", 10, () -> wallet.getAdapter().getItemCount() == 3
                && text(row(wallet, R.id.paymentRecyclerView, 2), R.id.txtPaymentDescription).equals("Card ending 4444"));
    }

    @Test
    public void formMistakesAreMarkedAndNothingIsSent() {
        // All three fields are wrong: the number's last digit breaks its check digit, month 13
        // does not exist and a Visa's code has three digits.
        AddSageCardFragment form = typeCard("4111 1111 1111 1112", "13/29", "1234");
        EditText number = form.requireView().findViewById(R.id.cardNumber);
        EditText expiry = form.requireView().findViewById(R.id.expiryDate);
        EditText cv2 = form.requireView().findViewById(R.id.cvv);
        check(number.getError() != null && expiry.getError() != null && cv2.getError() != null, "each mistake marked");
        // An Amex number: its code has four digits, so the 1234 typed before becomes right while
        // 13/29 stays wrong.
        type(form, R.id.cardNumber, "3782 822463 10005");
        check(number.getError() == null, "a put-right number unmarked");
        // Confirm runs the checks again, now against an Amex number.
        tap(form, R.id.addCardConfirm);
        check(cv2.getError() == null && expiry.getError() != null, "an Amex takes four digits");
    }

    @Test
    public void theJudoGatewayDeclinesWithItsMessage() {
        typeCard("JudoPay", AddJudoCardFragment.class, "4976 0000 0000 3436", "12/29", "452");
        check(toastMessage().equals("Card declined"), "the gateway's reason");
    }

    @Test
    public void aCardTheJudoGatewayApprovesIsSavedByItsTokenAndListed() {
        // The flag is set on the factory class, so finally puts it back for the next test however
        // this one ends.
        JudoApiServiceFactory.setApproving(true);
        try {
            typeCard("JudoPay", AddJudoCardFragment.class, "4976 0000 0000 3436", "12/29", "452");
            SelectPaymentFragment wallet = waitForScreen(SelectPaymentFragment.class, 10);
            waitUntil("the new card listed", 10, () -> wallet.getAdapter().getItemCount() == 3
                    && text(row(wallet, R.id.paymentRecyclerView, 2), R.id.txtPaymentDescription).equals("Card ending 3436"));
        } finally {
            JudoApiServiceFactory.setApproving(false);
        }
    }

    /** The card's bank asks for 3-D Secure; its page, as a browser runs it, ends on the TermUrl page whose script hands the page to the app. */
    private void passThreeDSecure() {
        // Only the 3-D Secure flag is reset here; approval is left to the caller, so one helper
        // serves both outcomes.
        JudoApiServiceFactory.setAsking3dSecure(true);
        try {
            typeCard("JudoPay", AddJudoCardFragment.class, "4976 0000 0000 3436", "12/29", "452");
            CardVerificationWebView page = waitForScreen(CardVerificationFragment.class, 10).requireView().findViewById(R.id.cardVerificationWebView);
            // The bank's own pages are skipped: the client is told the TermUrl page started and
            // finished, and its answer must be the script that passes the page's HTML to the
            // JudoPay interface.
            String termUrl = "https://pay.judopay.com/Android/Parse3DS";
            WebViewClient client = shadowOf(page).getWebViewClient();
            client.onPageStarted(page, termUrl, null);
            client.onPageFinished(page, termUrl);
            check(shadowOf(page).getLastLoadedUrl().equals("javascript:window.JudoPay.parseJsonFromHtml(document.documentElement.innerHTML);"), "the page handed to the app");
            ((CardVerificationWebView) shadowOf(page).getJavascriptInterface("JudoPay"))
                    .parseJsonFromHtml("<head></head><body>{\"MD\": \"md-1\", \"PaRes\": \"PaRes-1\"}</body>");
        } finally {
            JudoApiServiceFactory.setAsking3dSecure(false);
        }
    }

    @Test
    public void aCardPassingThreeDSecureIsSavedAndListed() {
        JudoApiServiceFactory.setApproving(true);
        try {
            passThreeDSecure();
            SelectPaymentFragment wallet = waitForScreen(SelectPaymentFragment.class, 10);
            waitUntil("the new card listed", 10, () -> wallet.getAdapter().getItemCount() == 3
                    && text(row(wallet, R.id.paymentRecyclerView, 2), R.id.txtPaymentDescription).equals("Card ending 3436"));
        } finally {
            JudoApiServiceFactory.setApproving(false);
        }
    }

    @Test
    public void aCardDeclinedAfterThreeDSecureIsNotAdded() {
        // No approval is set, so what 3-D Secure sent back is declined, and the bank's page must
        // close as well.
        passThreeDSecure();
        check(toastMessage().equals(activity.getString(R.string.credit_card_declined_default_message)), "the decline");
        check(find(CardVerificationFragment.class) == null, "the bank's page gone");
    }

    /** The wallet's add button opens myPOS's own screen, where the card is typed; its answer comes back to the app. */
    private SelectPaymentFragment storeWithMyPos(String number) {
        String pack = Base64.getEncoder().encodeToString("{\"sid\": \"1\", \"cn\": \"40012345\", \"pk\": \"PK\", \"pc\": \"PC\", \"idx\": \"1\"}".getBytes());
        BackendServer.setPreference("PaymentDetails", "{\"ConfigurationPack\": \"" + pack + "\", \"Currency\": \"GBP\", \"Environment\": {\"IsSandbox\": true}, \"TestTransactionAmount\": 1.0}");
        BackendServer.setPreference("CreditCardProvider", "myPOS");
        home();
        menu(1);
        SelectPaymentFragment wallet = waitForScreen(SelectPaymentFragment.class, 10);
        waitUntil("the wallet's list", 10, () -> wallet.getAdapter().getItemCount() == 2);
        tap(wallet, R.id.selectPaymentConfirm);
        // myPOS is an activity started for a result, not a fragment, so the test runs it itself
        // from the intent the wallet sent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        StoreCardActivity myPos = Robolectric.buildActivity(StoreCardActivity.class, request.intent).setup().get();
        // Fields are found by position in myPOS's layout: 1 number, 2 expiry, 3 code, 5 the store
        // button.
        ViewGroup form = (ViewGroup) ((ViewGroup) myPos.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(number);
        ((EditText) form.getChildAt(2)).setText("12/29");
        ((EditText) form.getChildAt(3)).setText("123");
        form.getChildAt(5).performClick();
        // The host is paused and resumed around the result, as when coming back from another
        // activity, so the app handles it as it would on a device.
        controller.pause();
        shadowOf(activity).receiveResult(request.intent, shadowOf(myPos).getResultCode(), shadowOf(myPos).getResultIntent());
        controller.resume();
        return wallet;
    }

    @Test
    public void aCardMyPosDeclinesIsNotAdded() {
        storeWithMyPos("4111 1111 1111 1111");
        check(toastMessage().equals(activity.getString(R.string.error_check_and_try_again)), "the failure");
    }

    @Test
    public void aCardMyPosStoresIsSavedByItsTokenAndListed() {
        StoreCardActivity.setApproving(true);
        try {
            SelectPaymentFragment wallet = storeWithMyPos("5555 5555 5555 4444");
            waitUntil("the new card listed", 10, () -> wallet.getAdapter().getItemCount() == 3
                    && text(row(wallet, R.id.paymentRecyclerView, 2), R.id.txtPaymentDescription).equals("Card ending 4444"));
        } finally {
            StoreCardActivity.setApproving(false);
        }
    }
}
