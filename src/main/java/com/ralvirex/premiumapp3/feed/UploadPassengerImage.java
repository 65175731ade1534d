package com.ralvirex.premiumapp3.feed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.ralvirex.premiumapp3.feeddata.BaseResult;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.ByteArrayOutputStream;

/**
 * Stores the signed-in passenger's photo (sent as base64 PNG), which UrlConstants'
 * PASSENGER_IMAGE_URL then serves.
 */
public class UploadPassengerImage extends Feed<BaseResult> {
    public transient Bitmap bitmap;
    public String image;

    public static AsyncTask<Void, Void, Tasks.Result<UploadPassengerImage>> perform(Bitmap bitmap) {
        UploadPassengerImage feed = new UploadPassengerImage();
        feed.bitmap = bitmap;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored; encoding runs here on the caller's
        // thread, before the task starts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps line breaks out of the base64 text.
        feed.image = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        return Tasks.execute(feed);
    }
}
