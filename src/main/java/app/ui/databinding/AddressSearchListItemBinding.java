package app.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for one row of an address list (address_search_list_item): the kind icon, the two
 * address lines, their loading skeletons and the add or edit icon of a favourite.
 */
public final class AddressSearchListItemBinding implements ViewBinding {
    public final RelativeLayout root;
    public final View clickArea;
    public final View iconCard;
    public final View iconCardLoader;
    public final IconicsTextView icon;
    public final TextView addressTextView;
    public final View addressTextViewLoader;
    public final TextView subAddressTextView;
    public final View subAddressTextViewLoader;
    public final IconicsTextView favIcon;

    public AddressSearchListItemBinding(RelativeLayout root, View clickArea, View iconCard, View iconCardLoader, IconicsTextView icon, TextView addressTextView, View addressTextViewLoader, TextView subAddressTextView, View subAddressTextViewLoader, IconicsTextView favIcon) {
        this.root = root;
        this.clickArea = clickArea;
        this.iconCard = iconCard;
        this.iconCardLoader = iconCardLoader;
        this.icon = icon;
        this.addressTextView = addressTextView;
        this.addressTextViewLoader = addressTextViewLoader;
        this.subAddressTextView = subAddressTextView;
        this.subAddressTextViewLoader = subAddressTextViewLoader;
        this.favIcon = favIcon;
    }

    /**
     * There is no inflate: callers inflate the row and pass its root, which must be a
     * RelativeLayout. Each call repeats ten id lookups, so keep one binding per row view rather
     * than binding again.
     */
    public static AddressSearchListItemBinding bind(View root) {
        return new AddressSearchListItemBinding((RelativeLayout) root, RequiredViews.find(root, R.id.clickArea), RequiredViews.find(root, R.id.iconCard),
                RequiredViews.find(root, R.id.iconCardLoader), RequiredViews.find(root, R.id.icon), RequiredViews.find(root, R.id.addressTextView),
                RequiredViews.find(root, R.id.addressTextViewLoader), RequiredViews.find(root, R.id.subAddressTextView),
                RequiredViews.find(root, R.id.subAddressTextViewLoader), RequiredViews.find(root, R.id.favIcon));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
