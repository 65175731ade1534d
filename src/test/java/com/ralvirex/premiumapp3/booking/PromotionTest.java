package com.ralvirex.premiumapp3.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import app.address.PromotionFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;

import org.junit.Test;

public class PromotionTest extends BookingHost {
    @Test
    public void anEndedCodeIsRejectedWithItsReasonAndAValidOneDiscountsTheQuote() {
        BookingFragment booking = journey("King's Cross", "Tower of London");
        View screen = booking.requireView();
        waitForQuote(screen);
        tap(booking, R.id.promoLayout);
        PromotionFragment promotion = waitForScreen(PromotionFragment.class, 10);
        ((EditText) promotion.requireView().findViewById(R.id.promo)).setText("SUMMER20");
        tap(promotion, R.id.promoConfirm);
        View toast = activity.findViewById(R.id.toast);
        // The reason shows in the toast, and the ended code is not kept.
        waitUntil("the reason", 10, () -> shownText(toast, R.id.toastMessage).equals("This promotion has ended."));
        assertNull(BookingController.getInstance().promotionCode);

        ((EditText) promotion.requireView().findViewById(R.id.promo)).setText("WELCOME10");
        tap(promotion, R.id.promoConfirm);
        View requoted = waitForScreen(BookingFragment.class, 10).requireView();
        assertEquals("WELCOME10", BookingController.getInstance().promotionCode);
        // A discounted quote also shows the price before the discount.
        waitUntil("the price before the discount", 20, () -> shownText(requoted, R.id.originalQuoteText).startsWith("£"));
    }
}
