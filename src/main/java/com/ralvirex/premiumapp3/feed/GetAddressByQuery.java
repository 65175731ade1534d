package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.feeddata.PopularAddress;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.util.List;

/**
 * The operator's popular places (stations, airports...) matching what the user typed, for the
 * booking stage being edited.
 */
public class GetAddressByQuery extends Feed<ContentResult<List<PopularAddress>>> {
    public String query;
    /**
     * Transient, so it is not sent; it lets the answer's handler know which stage the places
     * belong to.
     */
    public transient BookingContent.StageType stageType;

    public static AsyncTask<Void, Void, Tasks.Result<GetAddressByQuery>> perform(String query, BookingContent.StageType stageType) {
        GetAddressByQuery feed = new GetAddressByQuery();
        feed.query = query;
        feed.stageType = stageType;
        return Tasks.execute(feed);
    }
}
