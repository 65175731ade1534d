package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.address.BookingDetailsFragment;
import app.address.PlaceBookingFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.feeddata.ThreeDSecureResult;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.services.PlaceBookingController.BookingState;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import server.BackendServer;

/** A card booking whose bank asks for 3-D Secure: the bank's page in the web view, then the transaction's status. */
public class ThreeDSecureTest extends BookingHost {
    @Test
    public void theBankApprovesAndTheBookingGoesOn() throws IOException {
        throughTheBank(true, false);
        waitForScreen(BookingDetailsFragment.class, 90);
    }

    @Test
    public void aPictureOfTheBanksPageThatFailsToLoadLeavesThePaymentGoingOn() throws IOException {
        // The failed picture is not the main frame, so the payment goes on.
        throughTheBank(true, true);
        waitForScreen(BookingDetailsFragment.class, 90);
    }

    @Test
    public void theBankDeclinesAndThePaymentFailedMessageShows() throws IOException {
        throughTheBank(false, false);
        assertEquals(activity.getString(R.string.payment_failed_message), dialogMessage());
    }

    /**
     * Books by card; the test is the web view's browser: the posted page, the bank's page (whose picture may fail to load), its
     * form sent to the termurl.
     */
    private void throughTheBank(boolean approves, boolean pictureFails) throws IOException {
        // Both are set before booking, as the gateway is reached during placing.
        BackendServer.setAsking3dSecure(true);
        BackendServer.setCardGatewayApproves(approves);
        tap(journeyByCard("King's Cross", "Tower of London"), R.id.placeBookingLayoutConfirm);
        PlaceBookingController placing = PlaceBookingController.getInstance();
        // The page is only read once placing has reached the 3-D Secure stage.
        waitUntil("the 3-D Secure page", 20, () -> placing.state == BookingState.ThreeDSecurePage);
        WebView web = waitForScreen(PlaceBookingFragment.class, 10).requireView().findViewById(R.id.wv3DSecurePage);
        WebViewClient client = shadowOf(web).getWebViewClient();
        ThreeDSecureResult secure = placing.bookingContent.getThreeDSecureResult();
        // Posts what the web view's posted page would send: PaReq and AcsUrl.
        HttpURLConnection bank = send(placing.getThreeDSecurePage(), "PaReq=" + secure.paReq + "&AcsUrl=" + secure.acsUrl);
        String page = new String(bank.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The web view's page events are replayed by hand, with the address reached after any
        // redirect.
        client.onPageStarted(web, bank.getURL().toString(), null);
        // The picture's address is resolved against the bank's page, like a relative link.
        if (pictureFails) client.onReceivedError(web, picture(new URL(bank.getURL(), "logo.png")), null);
        client.onPageFinished(web, bank.getURL().toString());
        // Lets the placing controller handle the finished page before the form is sent.
        run(100);
        // The form's action is resolved against the bank page's address, so a relative action also
        // works.
        String termUrl = new URL(bank.getURL(), page.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1")).toString();
        // The greedy leading .* makes this the page's last name and value pair, which alone is
        // sent; 200 means the termurl took it.
        assertEquals(200, send(termUrl, page.replaceAll("(?s).*name=\"(\\w+)\" value=\"([^\"]*)\".*", "$1=$2")).getResponseCode());
        // Reaching the termurl in the web view is what moves placing on to the transaction's
        // status.
        client.onPageStarted(web, termUrl, null);
        client.onPageFinished(web, termUrl);
    }

    /** The web view's request for a picture of the page. */
    private static WebResourceRequest picture(URL address) {
        // Only a subresource GET with no headers, as the error handling reads it.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(address.toString()); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** Posts the form to the address, following where the page sends it. */
    private static HttpURLConnection send(String address, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Writing a body makes the request a POST; the response is only fetched when the caller
        // reads it.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}
