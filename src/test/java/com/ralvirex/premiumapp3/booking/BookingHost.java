package com.ralvirex.premiumapp3.booking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.address.BookingDetailsFragment;
import app.address.SelectPickupDateFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.host.AppHost;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/** The booking tests' steps: signed in on the main map, addresses picked by search. */
public abstract class BookingHost extends AppHost {
    /** From the main map: pickup and destination by search, then the booking screen. */
    protected BookingFragment journey(String pickup, String destination) {
        return journey(home(), pickup, destination);
    }

    /** From the shown main map: pickup and destination by search, then the booking screen. */
    protected BookingFragment journey(CurrentLocationFragment home, String pickup, String destination) {
        // The pickup is searched first; the booking screen is awaited only after the destination.
        search(home, R.id.addPickup, pickup);
        search(home, R.id.addDestination, destination);
        return waitForScreen(BookingFragment.class, 20);
    }

    /** From the main map: the journey paid by the passenger's card, until its quote shows. */
    protected BookingFragment journeyByCard(String pickup, String destination) {
        tap(journey(pickup, destination), R.id.paymentLayout);
        RecyclerView methods = waitForScreen(SelectPaymentFragment.class, 10).requireView().findViewById(R.id.paymentRecyclerView);
        // The card is the second of the two payment rows.
        waitUntil("the card", 10, () -> methods.getChildCount() == 2);
        click(methods.getChildAt(1).findViewById(R.id.cardSelect));
        BookingFragment booking = waitForScreen(BookingFragment.class, 10);
        // Returns only once the quote shows, so callers can confirm at once.
        waitForQuote(booking.requireView());
        return booking;
    }

    /** From the main map: a booking placed now, until its trip shows. */
    protected BookingDetailsFragment placeBooking(String pickup, String destination) {
        BookingFragment booking = journey(pickup, destination);
        waitForQuote(booking.requireView());
        tap(booking, R.id.placeBookingLayoutConfirm);
        // Up to 90 seconds, since the placed booking waits for its driver before the trip shows.
        return waitForScreen(BookingDetailsFragment.class, 90);
    }

    /** On the pickup date screen: tomorrow at the hour and minute, picked and confirmed; the day picked. */
    protected Calendar pickupTomorrowAt(SelectPickupDateFragment select, int hour, int minute) {
        // Tomorrow is taken in the booking's time zone, so its day is the one the pickup time is
        // compared against.
        Calendar tomorrow = Calendar.getInstance(BookingController.getInstance().getTimeZone());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(select.getBinding().secondRow);
        DatePickerDialog date = waitForScreen(DatePickerDialog.class, 10);
        // The day is set, then the listener is told, so the screen receives the date before the
        // dialog closes.
        date.onDayOfMonthSelected(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.notifyOnDateListener();
        date.dismiss();
        click(select.getBinding().thirdRow);
        TimePickerDialog time = waitForScreen(TimePickerDialog.class, 10);
        // The time goes straight to the screen's listener, with zero seconds.
        time.getOnTimeSetListener().onTimeSet(time, hour, minute, 0);
        time.dismiss();
        click(select.getBinding().thirdCard);
        // Callers compare the returned day with the pickup time.
        return tomorrow;
    }

    /** Waits until the booking screen shows its quote. */
    protected void waitForQuote(View screen) {
        // Until the quote is priced, the text is empty or lacks the pound sign.
        waitUntil("a quote", 20, () -> shownText(screen, R.id.quoteText).startsWith("£"));
    }

    /** The text of the first shown view with the id under the view, or "" when none shows. */
    protected static String shownText(View view, int id) {
        // Only shown text views count, and an empty text also counts as not found, so the search
        // goes on into later children.
        if (view.getId() == id && view instanceof TextView && view.isShown()) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = shownText(((ViewGroup) view).getChildAt(i), id);
                if (!text.isEmpty()) return text;
            }
        }
        return "";
    }
}
