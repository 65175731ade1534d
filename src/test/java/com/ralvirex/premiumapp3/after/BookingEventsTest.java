package com.ralvirex.premiumapp3.after;

import android.view.View;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.feeddata.BookingStatus;
import com.ralvirex.premiumapp3.services.BookingListController;

import org.junit.Test;

public class BookingEventsTest extends AfterHost {
    @Test
    public void aCancellationPolledFromTheServerIsToldInRed() {
        // Cancelled elsewhere while its trip screen is open.
        int booking = tripUnderWay();
        cancelElsewhere(booking);
        // The events are polled every 30 s.
        View toast = activity.findViewById(R.id.toast);
        // This polls for up to 80 × 500 ms = 40 s, longer than the 30 s between event polls.
        for (int i = 0; i < 80 && toast.getVisibility() != View.VISIBLE; i++) run(500);
        check(toastMessage().equals(activity.getString(R.string.event_booking_cancelled_msg)), "the red message");
        // Besides the message, the booking held in the app is checked for the cancelled state.
        check(BookingListController.INSTANCE.findBookingById(booking).getBookingStatus() == BookingStatus.Cancelled, "the booking's state");
    }
}
