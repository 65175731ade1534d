package com.ralvirex.premiumapp3.payment;

import android.widget.EditText;

import app.payment.cardverification.AddJudoCardFragment;
import app.payment.cardverification.AddSageCardFragment;
import com.lanvatra.android.api.factory.JudoApiServiceFactory;
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.after.AfterHost;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;

import org.junit.Test;

import server.BackendServer;

public class AddCardTest extends AfterHost {
    private AddSageCardFragment typeCard(String number, String expiry, String cv2) {
        return typeCard("Sage", AddSageCardFragment.class, number, expiry, cv2);
    }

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
        typeCard("4111 1111 1111 1111", "12/29", "123");
        check(toastMessage().equals("The card was declined by the card gateway"), "the gateway's reason");
        check(find(AddSageCardFragment.class) != null, "the form stays");
    }

    @Test
    public void anApprovedCardIsSavedAndListed() {
        BackendServer.setCardGatewayApproves(true);
        typeCard("5555 5555 5555 4444", "12/29", "123");
        SelectPaymentFragment wallet = waitForScreen(SelectPaymentFragment.class, 10);
        waitUntil("the new card listed", 10, () -> wallet.getAdapter().getItemCount() == 3
                && text(row(wallet, R.id.paymentRecyclerView, 2), R.id.txtPaymentDescription).equals("Card ending 4444"));
    }

    @Test
    public void formMistakesAreMarkedAndNothingIsSent() {
        AddSageCardFragment form = typeCard("4111 1111 1111 1112", "13/29", "1234");
        EditText number = form.requireView().findViewById(R.id.cardNumber);
        EditText expiry = form.requireView().findViewById(R.id.expiryDate);
        EditText cv2 = form.requireView().findViewById(R.id.cvv);
        check(number.getError() != null && expiry.getError() != null && cv2.getError() != null, "each mistake marked");
        type(form, R.id.cardNumber, "3782 822463 10005");
        check(number.getError() == null, "a put-right number unmarked");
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
}
