package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * The user's payment methods.
 */
public class GetPaymentMethods extends Feed<GetPaymentMethodsResult> {
    /**
     * No request fields; each call starts a fresh fetch of the whole list.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetPaymentMethods>> perform() {
        return Tasks.execute(new GetPaymentMethods());
    }
}
