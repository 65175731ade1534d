package app.ui.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for layout minimum_requirements: the page in a WebView, its progress and the error views
 * with Retry.
 */
public final class MinimumRequirementsBinding implements ViewBinding {
    public final RelativeLayout root;

    public final TextView minRequirementsErrorDescription;

    public final TextView minRequirementsErrorTitle;

    public final ProgressBar minRequirementsProgress;

    public final Button minRequirementsRetry;

    public final WebView minRequirementsWebView;

    /**
     * The two error TextViews come in alphabetical order, description before title. Swapping them
     * still compiles, so bind keeps this order.
     */
    public MinimumRequirementsBinding(RelativeLayout root, TextView minRequirementsErrorDescription, TextView minRequirementsErrorTitle, ProgressBar minRequirementsProgress, Button minRequirementsRetry, WebView minRequirementsWebView) {
        this.root = root;
        this.minRequirementsErrorDescription = minRequirementsErrorDescription;
        this.minRequirementsErrorTitle = minRequirementsErrorTitle;
        this.minRequirementsProgress = minRequirementsProgress;
        this.minRequirementsRetry = minRequirementsRetry;
        this.minRequirementsWebView = minRequirementsWebView;
    }

    /**
     * Narrowed to RelativeLayout so callers reach layout methods without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    /**
     * There is no inflate, so root must be a RelativeLayout that the caller inflated from
     * minimum_requirements.
     */
    public static MinimumRequirementsBinding bind(View root) {
        return new MinimumRequirementsBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.minRequirementsErrorDescription),
                RequiredViews.find(root, R.id.minRequirementsErrorTitle),
                RequiredViews.find(root, R.id.minRequirementsProgress),
                RequiredViews.find(root, R.id.minRequirementsRetry),
                RequiredViews.find(root, R.id.minRequirementsWebView));
    }
}
