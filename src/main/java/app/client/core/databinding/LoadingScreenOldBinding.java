package app.client.core.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;

/**
 * Binding for the start-up screen without a logo (layout loading_screen_old): the app's name and
 * tag line, shown with the start-up animation.
 */
public final class LoadingScreenOldBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView loadingScreenOldName;
    public final TextView loadingScreenOldSlogan;

    private LoadingScreenOldBinding(LinearLayout root) {
        this.root = root;
        this.loadingScreenOldName = MainActivityBinding.find(root, R.id.loadingScreenOldName);
        this.loadingScreenOldSlogan = MainActivityBinding.find(root, R.id.loadingScreenOldSlogan);
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static LoadingScreenOldBinding bind(View root) {
        return new LoadingScreenOldBinding((LinearLayout) root);
    }
}
