package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.ContentResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * The address at a point, for the booking stage being set on the map; content is null where the
 * server knows no address.
 */
public class GetReverseGeocode extends Feed<ContentResult<AppAddress>> {
    public LatLng latLng;
    /**
     * Transient: it stays with the task so the handler applies the address to the stage it was
     * asked for.
     */
    public transient BookingContent.StageType stageType;

    public static AsyncTask<Void, Void, Tasks.Result<GetReverseGeocode>> perform(LatLng latLng, BookingContent.StageType stageType) {
        GetReverseGeocode feed = new GetReverseGeocode();
        feed.latLng = latLng;
        feed.stageType = stageType;
        return Tasks.execute(feed);
    }
}
