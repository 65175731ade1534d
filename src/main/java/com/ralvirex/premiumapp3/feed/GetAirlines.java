package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetAirlinesResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * The airlines a flight pickup can be booked for.
 */
public class GetAirlines extends Feed<GetAirlinesResult> {
    /**
     * Takes no arguments; the whole airline list comes back in payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetAirlines>> perform() {
        return Tasks.execute(new GetAirlines());
    }
}
