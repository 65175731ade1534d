package com.ralvirex.premiumapp3.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.client.core.ui.dialogs.ProfilePictureDialogFragment;
import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoTest extends AccountHost {
    @Test
    public void aPhotoFromTheGalleryIsUploadedAndShownInTheMenu() throws Exception {
        DrawerFragment menu = openMenu();
        tap(menu, R.id.userInfoImageBlank);
        tap(waitForScreen(ProfilePictureDialogFragment.class, 10), R.id.chooseFromGallery);
        // The gallery hands back a picture the user picked.
        File picture = new File(activity.getCacheDir(), "picked.png");
        // A real 400 × 300 PNG is written, so the app gets a picture it can decode and upload.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The request the gallery button started is taken back from the shadow, so the result
        // reaches the same request it answers.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The container shows only once the upload has gone through, hence the longer wait.
        waitUntil("the photo in the menu", 20, () -> menu.requireView().findViewById(R.id.userInfoImageContainer).getVisibility() == View.VISIBLE);
    }
}
