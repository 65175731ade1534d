package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for the sign-up profile photo screen (profile_image).
 */
public final class ProfileImageBinding implements ViewBinding {
    public final RelativeLayout root;

    public final TextView profileAddImage;

    public final TextView profileChangeImage;

    public final TextView profileSkip;

    public final MaterialCardView profileImageConfirm;

    public final IconicsTextView profileAddIcon;

    public final ImageView profileImage;

    public final TextView profileTitle;

    public final TextView profileDescription;

    public final TextView lookingGood;

    public final TextView thumbsUp;

    /**
     * Eight parameters are TextViews, so the compiler cannot catch a swap among them; bind keeps
     * this exact order, with lookingGood and thumbsUp last.
     */
    public ProfileImageBinding(RelativeLayout root, TextView profileAddImage, TextView profileChangeImage, TextView profileSkip, MaterialCardView profileImageConfirm, IconicsTextView profileAddIcon, ImageView profileImage, TextView profileTitle, TextView profileDescription, TextView lookingGood, TextView thumbsUp) {
        this.root = root;
        this.profileAddImage = profileAddImage;
        this.profileChangeImage = profileChangeImage;
        this.profileSkip = profileSkip;
        this.profileImageConfirm = profileImageConfirm;
        this.profileAddIcon = profileAddIcon;
        this.profileImage = profileImage;
        this.profileTitle = profileTitle;
        this.profileDescription = profileDescription;
        this.lookingGood = lookingGood;
        this.thumbsUp = thumbsUp;
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /**
     * There is no inflate, so root must be a RelativeLayout the caller inflated from
     * profile_image. Only profileImage and profileAddIcon differ in type from the text views here.
     */
    public static ProfileImageBinding bind(View root) {
        return new ProfileImageBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.profileAddImage),
                RequiredViews.find(root, R.id.profileChangeImage),
                RequiredViews.find(root, R.id.profileSkip),
                RequiredViews.find(root, R.id.profileImageConfirm),
                RequiredViews.find(root, R.id.profileAddIcon),
                RequiredViews.find(root, R.id.profileImage),
                RequiredViews.find(root, R.id.profileTitle),
                RequiredViews.find(root, R.id.profileDescription),
                RequiredViews.find(root, R.id.lookingGood),
                RequiredViews.find(root, R.id.thumbsUp));
    }
}
