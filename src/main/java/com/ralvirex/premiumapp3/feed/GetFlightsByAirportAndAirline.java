package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetFlightsResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * The flights of an airline (its code) arriving at an airport (its code).
 */
public class GetFlightsByAirportAndAirline extends Feed<GetFlightsResult> {
    public String airport;
    public String airline;

    /**
     * Both codes are sent as given, without trimming or case changes, so callers must pass them in
     * the form the server expects.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetFlightsByAirportAndAirline>> perform(String airport, String airline) {
        GetFlightsByAirportAndAirline feed = new GetFlightsByAirportAndAirline();
        feed.airport = airport;
        feed.airline = airline;
        return Tasks.execute(feed);
    }
}
