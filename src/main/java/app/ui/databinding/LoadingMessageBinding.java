/*
 * Holds the RelativeLayout root and the message TextView of a layout that also has a title, a
 * Lottie animation and a message row.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingMessageBinding implements ViewBinding {
    public final RelativeLayout root;

    public final TextView messageText;

    /**
     * messageText is the second of two adjacent TextView arguments, after titleText, so their
     * order decides which view is exposed.
     */
    public LoadingMessageBinding(RelativeLayout root, TextView titleText, TextView messageText, LottieAnimationView animation, LinearLayout messageLayout) {
        this.root = root;
        this.messageText = messageText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
