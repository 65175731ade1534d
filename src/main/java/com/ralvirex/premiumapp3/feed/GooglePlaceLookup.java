package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Resolves a type-ahead hit into a full address with its position, for the booking stage it was
 * picked for; placeLookupKey is the app's place-lookup key from the settings.
 */
public class GooglePlaceLookup extends Feed<ContentResult<AppAddress>> {
    public String placeId;
    public String placeLookupKey;
    public transient AutocompleteAddress autocompleteAddress;
    /**
     * stageType is transient like autocompleteAddress: the handler needs it to put the looked-up
     * address on the right stage.
     */
    public transient BookingContent.StageType stageType;

    public static AsyncTask<Void, Void, Tasks.Result<GooglePlaceLookup>> perform(AutocompleteAddress autocompleteAddress, BookingContent.StageType stageType,
                                                                              String placeLookupKey) {
        GooglePlaceLookup feed = new GooglePlaceLookup();
        feed.autocompleteAddress = autocompleteAddress;
        // Only the place id is sent; autocompleteAddress must not be null, and it stays with the
        // task for the handler.
        feed.placeId = autocompleteAddress.placeId;
        feed.stageType = stageType;
        feed.placeLookupKey = placeLookupKey;
        return Tasks.execute(feed);
    }
}
