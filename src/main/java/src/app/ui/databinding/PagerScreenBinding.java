package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ralvirex.premiumapp3.ui.controls.ArchView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Binding for a paged screen with tabs, a floating button, an action row, an info card and two ETA
 * panels.
 */
public final class PagerScreenBinding implements ViewBinding {
    public final IconicsButton actionButton;

    public final LinearLayout actionRow;

    public final ArchView archView;

    public final MaterialCardView cardView;

    public final IconicsTextView actionIcon;

    /**
     * The two ETA panels are separate EtaPanelBinding instances, so their children must be reached
     * through each panel's own fields, not through this class.
     */
    public final EtaPanelBinding etaPanel;

    public final LinearLayout footerRow;

    public final FloatingButton fab;

    public final MaterialCardView infoCard;

    public final ViewPager pager;

    public final RelativeLayout root;

    public final LinearLayout infoRow;

    public final EtaPanelBinding secondaryEtaPanel;

    public final RelativeLayout headerLayout;

    public final IconicsTextView titleIcon;

    public final IconicsTextView infoIcon;

    public final IconicsTextView actionLabel;

    public final TextView statusText;

    public final TextView infoText;

    public final TextView footerText;

    public final SmartTabLayout tabLayout;

    public final LinearLayout statusRow;

    /**
     * The topRow, contentLayout, buttonLayout, actionText and captionText arguments are accepted
     * but not stored. With 27 positional arguments, several sharing a type, swapped arguments
     * compile without any error.
     */
    public PagerScreenBinding(RelativeLayout root, ArchView archView, LinearLayout topRow, RelativeLayout contentLayout, RelativeLayout headerLayout, MaterialCardView cardView, ViewPager pager, SmartTabLayout tabLayout, IconicsTextView titleIcon, LinearLayout statusRow, TextView statusText, EtaPanelBinding etaPanel, RelativeLayout buttonLayout, FloatingButton fab, IconicsButton actionButton, IconicsTextView actionIcon, LinearLayout actionRow, TextView actionText, IconicsTextView actionLabel, LinearLayout footerRow, TextView footerText, EtaPanelBinding secondaryEtaPanel, MaterialCardView infoCard, TextView infoText, IconicsTextView infoIcon, LinearLayout infoRow, TextView captionText) {
        this.root = root;
        this.archView = archView;
        this.headerLayout = headerLayout;
        this.cardView = cardView;
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.titleIcon = titleIcon;
        this.statusRow = statusRow;
        this.statusText = statusText;
        this.etaPanel = etaPanel;
        this.fab = fab;
        this.actionButton = actionButton;
        this.actionIcon = actionIcon;
        this.actionRow = actionRow;
        this.actionLabel = actionLabel;
        this.footerRow = footerRow;
        this.footerText = footerText;
        this.secondaryEtaPanel = secondaryEtaPanel;
        this.infoCard = infoCard;
        this.infoText = infoText;
        this.infoIcon = infoIcon;
        this.infoRow = infoRow;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
