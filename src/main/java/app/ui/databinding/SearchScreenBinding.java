/*
 * Holds a search screen's views under a FrameLayout root: title and subtitle texts, leading and
 * trailing icons, an EditText inside a CardView, a ScrollView, and empty and footer texts, each
 * set once by the constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;

public final class SearchScreenBinding implements ViewBinding {
    public final EditText searchInput;

    public final CardView searchCard;

    public final IconicsTextView leadingIcon;

    public final FrameLayout root;

    public final ScrollView scrollView;

    public final TextView emptyText;

    public final TextView footerText;

    public final IconicsTextView trailingIcon;

    public final TextView titleText;

    public final TextView subtitleText;

    /**
     * Parameters follow a different order from the field declarations: title, leading icon,
     * subtitle, trailing icon, then the search row, input and card. emptyText and footerText are
     * adjacent TextView arguments, so swapping them compiles unnoticed.
     */
    public SearchScreenBinding(FrameLayout root, TextView titleText, IconicsTextView leadingIcon, TextView subtitleText, IconicsTextView trailingIcon, LinearLayout searchRow, EditText searchInput, CardView searchCard, ScrollView scrollView, TextView emptyText, TextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.leadingIcon = leadingIcon;
        this.subtitleText = subtitleText;
        this.trailingIcon = trailingIcon;
        this.searchInput = searchInput;
        this.searchCard = searchCard;
        this.scrollView = scrollView;
        this.emptyText = emptyText;
        this.footerText = footerText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
