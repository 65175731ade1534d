package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Adds a favourite (favouriteId null) or changes one's name or address; the answer is the
 * favourite as saved.
 */
public class SaveFavourite extends Feed<ContentResult<FavouriteAddress>> {
    /**
     * Long rather than long, so null can stand for a favourite not yet saved.
     */
    public Long favouriteId;
    public AppAddress address;
    public FavouriteAddress.Category category;
    public String name;
    public Action action;

    public static AsyncTask<Void, Void, Tasks.Result<SaveFavourite>> perform(Long favouriteId, AppAddress address, FavouriteAddress.Category category,
                                                                          CharSequence name, Action action) {
        SaveFavourite feed = new SaveFavourite();
        feed.favouriteId = favouriteId;
        feed.address = address;
        feed.category = category;
        // toString snapshots text from an edit field; a null name stays null rather than becoming
        // empty.
        feed.name = name == null ? null : name.toString();
        feed.action = action;
        return Tasks.execute(feed);
    }

    public enum Action {
        Add, AddCustom, UpdateName, UpdateAddress
    }
}
