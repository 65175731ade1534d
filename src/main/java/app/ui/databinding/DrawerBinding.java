package app.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for layout navigation_drawer (the side menu); DrawerFragment looks the views up itself.
 */
public final class DrawerBinding implements ViewBinding {
    /**
     * The class has no bind or inflate method, so every field holds exactly what the constructor
     * caller passed; nothing is checked for null.
     */
    public final RelativeLayout root;

    public final TextView aboutCompany;

    public final LinearLayout aboutCompanyLayout;

    public final TextView appVersion;

    public final LinearLayout btnBar;

    public final IconicsTextView btnCallUs;

    public final TextView btnSignOut;

    public final MaterialCardView drawerCard;

    public final View drawerShadow;

    public final ImageView headerBackground;

    public final ImageView igoIcon;

    public final RecyclerView leftDrawer;

    public final TextView minimumRequirements;

    public final LinearLayout nameBar;

    public final View nameBarGradient;

    public final ConstraintLayout navigationBackground;

    public final TextView userFirstName;

    public final ConstraintLayout userInfo;

    public final ImageView userInfoImage;

    public final ImageView userInfoImageBlank;

    public final MaterialCardView userInfoImageContainer;

    public final TextView viewProfile;

    /**
     * Every argument is stored in the field of the same name, purely by position. Passing two
     * TextViews or two ImageViews in the wrong order still compiles and binds the wrong views.
     */
    public DrawerBinding(RelativeLayout root, TextView aboutCompany, LinearLayout aboutCompanyLayout, TextView appVersion, LinearLayout btnBar, IconicsTextView btnCallUs, TextView btnSignOut, MaterialCardView drawerCard, View drawerShadow, ImageView headerBackground, ImageView igoIcon, RecyclerView leftDrawer, TextView minimumRequirements, LinearLayout nameBar, View nameBarGradient, ConstraintLayout navigationBackground, TextView userFirstName, ConstraintLayout userInfo, ImageView userInfoImage, ImageView userInfoImageBlank, MaterialCardView userInfoImageContainer, TextView viewProfile) {
        this.root = root;
        this.aboutCompany = aboutCompany;
        this.aboutCompanyLayout = aboutCompanyLayout;
        this.appVersion = appVersion;
        this.btnBar = btnBar;
        this.btnCallUs = btnCallUs;
        this.btnSignOut = btnSignOut;
        this.drawerCard = drawerCard;
        this.drawerShadow = drawerShadow;
        this.headerBackground = headerBackground;
        this.igoIcon = igoIcon;
        this.leftDrawer = leftDrawer;
        this.minimumRequirements = minimumRequirements;
        this.nameBar = nameBar;
        this.nameBarGradient = nameBarGradient;
        this.navigationBackground = navigationBackground;
        this.userFirstName = userFirstName;
        this.userInfo = userInfo;
        this.userInfoImage = userInfoImage;
        this.userInfoImageBlank = userInfoImageBlank;
        this.userInfoImageContainer = userInfoImageContainer;
        this.viewProfile = viewProfile;
    }

    /**
     * Narrows the interface's View return type to RelativeLayout, so callers can use
     * layout-specific methods without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
