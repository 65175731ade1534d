package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.ralvirex.premiumapp3.ui.controls.CardVerificationWebView;

/**
 * Binding for layout card_verification: the 3-D Secure page of the card's bank.
 */
public final class CardVerificationBinding implements ViewBinding {
    public final FrameLayout root;

    public final CardVerificationWebView cardVerificationWebView;

    public CardVerificationBinding(FrameLayout root, CardVerificationWebView cardVerificationWebView) {
        this.root = root;
        this.cardVerificationWebView = cardVerificationWebView;
    }

    /**
     * The covariant return type lets callers get the FrameLayout without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    public static CardVerificationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view as the layout's own root, because
        // with true the inflater returns parent instead. parent still supplies the root's layout
        // params.
        View root = inflater.inflate(R.layout.card_verification, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static CardVerificationBinding bind(View root) {
        CardVerificationWebView webView = root.findViewById(R.id.cardVerificationWebView);
        // The NullPointerException message carries the full resource name of the missing id, from
        // getResourceName.
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.cardVerificationWebView));
        }
        return new CardVerificationBinding((FrameLayout) root, webView);
    }
}
