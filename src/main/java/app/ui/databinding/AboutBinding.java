package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for layout about: the operator's title and address, the contact cards and the links.
 */
public final class AboutBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same view bind was given.
     */
    public final RelativeLayout root;

    public final TextView address;

    public final TextView appTitle;

    public final MaterialCardView email;

    public final MaterialCardView facebook;

    public final LinearLayout igoContainer;

    public final MaterialCardView phone;

    public final MaterialCardView twitter;

    public final TextView viewCredits;

    public final TextView viewIgo;

    public final TextView viewPrivacyPolicy;

    public final TextView viewTos;

    public final MaterialCardView website;

    /**
     * Takes the views ready made, with no null checks. bind is the usual way in.
     */
    public AboutBinding(RelativeLayout root, TextView address, TextView appTitle, MaterialCardView email, MaterialCardView facebook, LinearLayout igoContainer, MaterialCardView phone, MaterialCardView twitter, TextView viewCredits, TextView viewIgo, TextView viewPrivacyPolicy, TextView viewTos, MaterialCardView website) {
        this.root = root;
        this.address = address;
        this.appTitle = appTitle;
        this.email = email;
        this.facebook = facebook;
        this.igoContainer = igoContainer;
        this.phone = phone;
        this.twitter = twitter;
        this.viewCredits = viewCredits;
        this.viewIgo = viewIgo;
        this.viewPrivacyPolicy = viewPrivacyPolicy;
        this.viewTos = viewTos;
        this.website = website;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates layout about and binds to whatever view inflate returns.
     */
    public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.about, parent, attachToParent));
    }

    /**
     * root must be a RelativeLayout, else the cast throws ClassCastException. Arguments keep
     * constructor order, alphabetical by id. Swapping two of one type, such as email and facebook,
     * binds the wrong view with no error.
     */
    public static AboutBinding bind(View root) {
        return new AboutBinding((RelativeLayout) root, RequiredViews.find(root, R.id.address),
                RequiredViews.find(root, R.id.appTitle), RequiredViews.find(root, R.id.email),
                RequiredViews.find(root, R.id.facebook), RequiredViews.find(root, R.id.igoContainer),
                RequiredViews.find(root, R.id.phone), RequiredViews.find(root, R.id.twitter),
                RequiredViews.find(root, R.id.viewCredits), RequiredViews.find(root, R.id.viewIgo),
                RequiredViews.find(root, R.id.viewPrivacyPolicy), RequiredViews.find(root, R.id.viewTos),
                RequiredViews.find(root, R.id.website));
    }
}
