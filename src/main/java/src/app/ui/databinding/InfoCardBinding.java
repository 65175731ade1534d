package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for an info card with four text lines and an icon. Every argument is stored.
 */
public final class InfoCardBinding implements ViewBinding {
    public final CardView card;

    public final TextView firstText;

    public final TextView fourthText;

    public final IconicsTextView icon;

    public final FrameLayout root;

    public final TextView secondText;

    public final TextView thirdText;

    public InfoCardBinding(FrameLayout root, TextView firstText, TextView secondText, TextView thirdText, CardView card, TextView fourthText, IconicsTextView icon) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.card = card;
        this.fourthText = fourthText;
        this.icon = icon;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
