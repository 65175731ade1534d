package app.client.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for the start-up screen with the operator's logo (layout loading_screen_new): the round
 * logo and the tag line.
 */
public final class LoadingScreenNewBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView loadingScreenNewLogo;
    public final TextView loadingScreenNewSlogan;

    private LoadingScreenNewBinding(LinearLayout root) {
        this.root = root;
        this.loadingScreenNewLogo = MainActivityBinding.find(root, R.id.loadingScreenNewLogo);
        this.loadingScreenNewSlogan = MainActivityBinding.find(root, R.id.loadingScreenNewSlogan);
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static LoadingScreenNewBinding bind(View root) {
        return new LoadingScreenNewBinding((LinearLayout) root);
    }
}
