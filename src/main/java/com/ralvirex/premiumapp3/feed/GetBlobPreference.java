package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feeddata.BlobPreference;
import com.ralvirex.premiumapp3.utils.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a file setting from its address (the preference's value) into the app's files, under
 * the preference's name.
 */
public class GetBlobPreference extends Feed<Void> {
    public transient BlobPreference preference;
    public transient String lastModified;
    public transient boolean isSuccess;

    public static AsyncTask<Void, Void, Tasks.Result<GetBlobPreference>> perform(BlobPreference preference, String lastModified) {
        GetBlobPreference feed = new GetBlobPreference();
        feed.preference = preference;
        feed.lastModified = lastModified;
        return Tasks.execute(feed);
    }

    /** Stores a blob's bytes as its file; false if they could not be written. */
    public static boolean setBlobFile(BlobPreference preference, InputStream in) {
        // Named after the preference, so a later download replaces the same file.
        File file = new File(ApplicationInstance.getFilesDirectory(), preference.name);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A partly written file is removed so that no truncated copy is left behind.
            file.delete();
            return false;
        }
    }

    @Override
    public String url() {
        // The preference's value is a full address, not a feed name.
        return preference.value;
    }

    @Override
    public Object request() {
        // A null body means the blob is fetched with a plain GET.
        return null;
    }

    @Override
    public boolean read(int code, InputStream in) {
        // On an error status nothing is written; the body is saved only below 300.
        isSuccess = code < 300 && setBlobFile(preference, in);
        return isSuccess;
    }
}
