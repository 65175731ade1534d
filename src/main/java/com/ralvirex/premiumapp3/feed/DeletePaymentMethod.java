package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.DeletePaymentResult;
import com.ralvirex.premiumapp3.feeddata.PaymentMethod;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Removes one of the user's cards; the answer is the method removed.
 */
public class DeletePaymentMethod extends Feed<DeletePaymentResult> {
    public int paymentMethodId;

    public static AsyncTask<Void, Void, Tasks.Result<DeletePaymentMethod>> perform(PaymentMethod paymentMethod) {
        DeletePaymentMethod feed = new DeletePaymentMethod();
        // Only the method's id is sent; the rest of paymentMethod is not kept.
        feed.paymentMethodId = paymentMethod.id;
        return Tasks.execute(feed);
    }
}
