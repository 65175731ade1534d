package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The travel programmes of the user's accounts open at a time (milliseconds since 1970).
 */
public class GetTravelPrograms extends Feed<ContentResult<ArrayList<GetTravelProgramContent>>> {
    public long time;

    public static AsyncTask<Void, Void, Tasks.Result<GetTravelPrograms>> perform(Calendar time) {
        GetTravelPrograms feed = new GetTravelPrograms();
        // Only the instant is kept and the Calendar's time zone is dropped; a null Calendar throws
        // here before anything starts.
        feed.time = time.getTimeInMillis();
        return Tasks.execute(feed);
    }
}
