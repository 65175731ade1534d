package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.InputStream;

/**
 * Fetches the signed-in passenger's rating by drivers (content).
 */
public class GetPassengerRating extends Feed<ContentResult<Float>> {
    public transient float content;

    public static AsyncTask<Void, Void, Tasks.Result<GetPassengerRating>> perform() {
        return Tasks.execute(new GetPassengerRating());
    }

    @Override
    public boolean read(int code, InputStream in) {
        // content stays 0 when the server did not answer or answered without a rating, so 0 can
        // mean no rating.
        boolean answered = super.read(code, in);
        if (answered && payload.content != null) {
            content = payload.content;
        }
        return answered;
    }
}
