package com.ralvirex.premiumapp3.payment;

import android.view.View;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.after.AfterHost;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;

import org.junit.Test;

import java.util.Collections;

public class WalletTest extends AfterHost {
    /**
     * Two rows: cash, then the backend's one stored card ending 4242.
     */
    private SelectPaymentFragment openWallet() {
        home();
        menu(1);
        SelectPaymentFragment wallet = waitForScreen(SelectPaymentFragment.class, 10);
        waitUntil("cash and the card", 10, () -> wallet.getAdapter().getItemCount() == 2);
        return wallet;
    }

    @Test
    public void theMenusWalletListsCashAndTheCard() {
        SelectPaymentFragment wallet = openWallet();
        check(text(row(wallet, R.id.paymentRecyclerView, 0), R.id.txtPaymentTitle).equals("Cash"), "cash first");
        check(text(row(wallet, R.id.paymentRecyclerView, 1), R.id.txtPaymentDescription).equals("Card ending 4242"), "the card");
    }

    @Test
    public void theCardBecomesTheDefault() {
        SelectPaymentFragment wallet = openWallet();
        row(wallet, R.id.paymentRecyclerView, 1).findViewById(R.id.defaultBtn).performClick();
        // The adapter's data and the row's label are checked together, so the wait ends only when
        // both show the default.
        waitUntil("the card as default", 10, () -> wallet.getAdapter().getPaymentMethods().get(1).isDefault
                && row(wallet, R.id.paymentRecyclerView, 1).findViewById(R.id.txtDefault).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theCardGoesAtOnceComesBackOnNoAndIsDeletedOnYes() {
        SelectPaymentFragment wallet = openWallet();
        row(wallet, R.id.paymentRecyclerView, 1).findViewById(R.id.removeBtn).performClick();
        dialogMessage();
        // The row goes before any answer, while the dialog is still open.
        check(wallet.getAdapter().getItemCount() == 1, "the row goes at once");
        tap(dialog(), R.id.messageDialogCancel);
        check(wallet.getAdapter().getItemCount() == 2, "No brings the row back");
        row(wallet, R.id.paymentRecyclerView, 1).findViewById(R.id.removeBtn).performClick();
        // Only the server's answer to the deletion lists the methods again.
        wallet.getAdapter().updateData(Collections.emptyList());
        confirmDialog();
        // The list was emptied, so a count of 1 can only come from the server's new list.
        waitUntil("the server's list without the card", 10, () -> wallet.getAdapter().getItemCount() == 1);
    }
}
