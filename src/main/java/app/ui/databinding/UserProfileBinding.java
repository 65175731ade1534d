package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the profile screen (user_profile): a header with the photo and rating over a sheet of editable rows.
 */
public final class UserProfileBinding implements ViewBinding {
    public final CoordinatorLayout root;

    public final RelativeLayout profileHeader;

    public final MaterialCardView profileFooter;

    public final TextView profileFullName;

    public final TextView firstName;

    public final TextView lastName;

    public final TextView email;

    public final TextView phone;

    public final TextView password;

    public final TextView deleteProfile;

    public final ImageView profileInfoImageBlank;

    public final ImageView profileInfoImage;

    public final FrameLayout profileInfoImageContainer;

    public final TextView rateProfile;

    public final RatingBar ratingBarProfile;

    public UserProfileBinding(CoordinatorLayout root, RelativeLayout profileHeader, MaterialCardView profileFooter, TextView profileFullName, TextView firstName, TextView lastName, TextView email, TextView phone, TextView password, TextView deleteProfile, ImageView profileInfoImageBlank, ImageView profileInfoImage, FrameLayout profileInfoImageContainer, TextView rateProfile, RatingBar ratingBarProfile) {
        this.root = root;
        this.profileHeader = profileHeader;
        this.profileFooter = profileFooter;
        this.profileFullName = profileFullName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.deleteProfile = deleteProfile;
        this.profileInfoImageBlank = profileInfoImageBlank;
        this.profileInfoImage = profileInfoImage;
        this.profileInfoImageContainer = profileInfoImageContainer;
        this.rateProfile = rateProfile;
        this.ratingBarProfile = ratingBarProfile;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * Inflates detached so that bind gets the layout's own root; parent only supplies layout
     * params. When attachToParent is true, parent must be non-null, and the profile is added
     * before the lookups, so it stays in parent if one throws.
     */
    public static UserProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup's type comes from its constructor slot. Eight slots are TextViews:
     * profileFullName through deleteProfile, plus rateProfile. profileInfoImageBlank and
     * profileInfoImage are both ImageViews. A swap within either group still binds, just to the
     * wrong view. The root must be a CoordinatorLayout, or the cast throws ClassCastException.
     */
    public static UserProfileBinding bind(View root) {
        return new UserProfileBinding((CoordinatorLayout) root,
                RequiredViews.find(root, R.id.profileHeader),
                RequiredViews.find(root, R.id.profileFooter),
                RequiredViews.find(root, R.id.profileFullName),
                RequiredViews.find(root, R.id.firstName),
                RequiredViews.find(root, R.id.lastName),
                RequiredViews.find(root, R.id.email),
                RequiredViews.find(root, R.id.phone),
                RequiredViews.find(root, R.id.password),
                RequiredViews.find(root, R.id.deleteProfile),
                RequiredViews.find(root, R.id.profileInfoImageBlank),
                RequiredViews.find(root, R.id.profileInfoImage),
                RequiredViews.find(root, R.id.profileInfoImageContainer),
                RequiredViews.find(root, R.id.rateProfile),
                RequiredViews.find(root, R.id.ratingBarProfile));
    }
}
