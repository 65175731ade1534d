package com.ralvirex.premiumapp3.after;

import android.view.ViewGroup;
import android.widget.EditText;

import app.address.TravelProgramQuestionsFragment;
import app.presentation.PreferenceStore;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.TravelProgramFragment;
import com.ralvirex.premiumapp3.utils.Utility;

import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.IOException;

public class TravelProgramTest extends AfterHost {
    /** A passenger of Acme Ltd books on the company's travel account, chooses the first of its programmes and is asked its questions. */
    private TravelProgramQuestionsFragment clientVisitsQuestions() {
        // A passenger at Acme's domain is remembered with the hashed password, so launch signs in
        // as them.
        PreferenceStore.INSTANCE.setAutoLoginUsername("tom@acme.example");
        PreferenceStore.INSTANCE.setAutoLoginPassword(Utility.getMD5String(PASSWORD));
        BookingFragment booking = onTheAccount();
        // Both programmes must be loaded before Book, or the programme list would not come up.
        waitUntil("the programmes", 10, () -> BookingController.getInstance().getAccountTravelPrograms().size() == 2);
        tap(booking, R.id.placeBookingLayoutConfirm);
        tapRow(waitForScreen(TravelProgramFragment.class, 10), R.id.travelProgramRecyclerView, 0);
        return waitForScreen(TravelProgramQuestionsFragment.class, 10);
    }

    /** The remembered passenger's journey from King's Cross to the Tower of London, on the company's travel account. */
    private BookingFragment onTheAccount() {
        launch();
        CurrentLocationFragment home = waitForScreen(CurrentLocationFragment.class, 30);
        search(home, R.id.addPickup, "King's Cross");
        search(home, R.id.addDestination, "Tower of London");
        tap(waitForScreen(BookingFragment.class, 20), R.id.paymentLayout);
        SelectPaymentFragment payment = waitForScreen(SelectPaymentFragment.class, 10);
        // Two rows: cash at 0 and the company account at 1.
        waitUntil("cash and the account", 10, () -> payment.getAdapter().getItemCount() == 2);
        row(payment, R.id.paymentRecyclerView, 1).findViewById(R.id.cardSelect).performClick();
        return waitForScreen(BookingFragment.class, 10);
    }

    private void answer(TravelProgramQuestionsFragment questions, String... answers) {
        ViewGroup fields = questions.requireView().findViewById(R.id.travelProgramQuestions);
        // Labels and fields alternate, so answer i goes in child 2i + 1: answers 0 and 1 go to
        // children 1 and 3.
        for (int i = 0; i < answers.length; i++) ((EditText) fields.getChildAt(2 * i + 1)).setText(answers[i]);
        tap(questions, R.id.travelProgramConfirm);
    }

    @Test
    public void theProgrammesAnswersAcceptedMakeItTheBookings() {
        // These answers are accepted, and "12" in the refusal test is not.
        answer(clientVisitsQuestions(), "1234", "Globex");
        waitForScreen(BookingFragment.class, 10);
        check(BookingController.getInstance().travelProgram.name.equals("Client visits"), "the programme chosen");
    }

    /** Sue of Initech, whose company's travel account has no programmes, books on it. */
    @Test
    public void anAccountWithoutProgrammesHasNoQuoteOnceTheyAreKnown() throws IOException {
        // The backend's data gets an account with an empty programme list and one passenger at its
        // domain, before the app starts.
        editBackend(data -> {
            data.getAsJsonArray("CorporateAccounts").add(JsonParser.parseString("{EmailDomain: 'initech.example', Name: 'Initech', TravelPrograms: []}"));
            data.getAsJsonArray("Passengers").add(JsonParser.parseString("{Email: 'sue@initech.example', Password: '" + PASSWORD
                    + "', Name: 'Sue Initech', Telephone: '+447700900125', CountryId: 'GB'}"));
        });
        PreferenceStore.INSTANCE.setAutoLoginUsername("sue@initech.example");
        PreferenceStore.INSTANCE.setAutoLoginPassword(Utility.getMD5String(PASSWORD));
        BookingFragment booking = onTheAccount();
        waitUntil("the programmes", 10, () -> BookingController.getInstance().hasTravelPrograms());
        // This gives the quote time to settle after the programmes are known, before its state is
        // checked.
        run(500);
        // With no programmes to choose, the quote stays invalid and Book stays off.
        check(BookingController.getInstance().quoteState == BookingController.QuoteState.INVALID, "no quote");
        check(!booking.requireView().findViewById(R.id.placeBookingLayoutConfirm).isEnabled(), "Book off");
    }

    @Test
    public void aRefusedAnswerIsMarked() {
        TravelProgramQuestionsFragment questions = clientVisitsQuestions();
        answer(questions, "12", "Globex");
        check(toastMessage().equals(activity.getString(R.string.travel_program_answer_refused)), "the refusal");
        ViewGroup fields = questions.requireView().findViewById(R.id.travelProgramQuestions);
        // The refused answer is marked on its own field, and no programme is chosen.
        check(((EditText) fields.getChildAt(1)).getError() != null && BookingController.getInstance().travelProgram == null, "the first answer marked");
    }
}
