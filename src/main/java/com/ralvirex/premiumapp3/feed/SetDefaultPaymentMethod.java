package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.feeddata.PaymentMethod;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Makes one of the user's payment methods the default.
 */
public class SetDefaultPaymentMethod extends Feed<BaseResult> {
    public int paymentMethodId;

    public static AsyncTask<Void, Void, Tasks.Result<SetDefaultPaymentMethod>> perform(PaymentMethod paymentMethod) {
        SetDefaultPaymentMethod feed = new SetDefaultPaymentMethod();
        // Only the id is sent; paymentMethod must not be null, and its other fields are ignored.
        feed.paymentMethodId = paymentMethod.id;
        return Tasks.execute(feed);
    }
}
