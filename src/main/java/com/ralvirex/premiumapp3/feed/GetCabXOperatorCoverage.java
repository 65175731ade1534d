package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.GetCabXOperatorCoverageResult;
import com.ralvirex.premiumapp3.utils.Tasks;

/**
 * Fetches the operators' coverage circles.
 */
public class GetCabXOperatorCoverage extends Feed<GetCabXOperatorCoverageResult> {
    /**
     * Takes no arguments; all the coverage circles come back in payload.
     */
    public static AsyncTask<Void, Void, Tasks.Result<GetCabXOperatorCoverage>> perform() {
        return Tasks.execute(new GetCabXOperatorCoverage());
    }
}
