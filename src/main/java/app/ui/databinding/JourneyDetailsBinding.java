/*
 * Holds typed references to a large journey-details layout rooted in a FrameLayout: a header, a
 * scrolling content area, mirrored source and destination cards, price, ETA and distance figures,
 * overlay views with Lottie animations, and nested PanelBinding and ValuePanelBinding objects for
 * sub-layouts. It performs no lookups of its own; whoever builds it must pass every view to the
 * constructor in parameter order, and each field then stays fixed for the binding's lifetime.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsTextView;

public final class JourneyDetailsBinding implements ViewBinding {
    /**
     * The outermost view and the value getRoot returns; contentFrame below is a separate child
     * frame, not the root.
     */
    public final FrameLayout root;

    public final FrameLayout contentFrame;

    public final LinearLayout headerStack;

    public final MaterialCardView headerCard;

    public final NestedScrollView scroll;

    public final IconicsTextView title;

    public final IconicsTextView subtitle;

    /**
     * fab, secondaryAction and headerAction are all FloatingButton, three same-typed values at
     * different constructor positions, so the compiler cannot tell them apart.
     */
    public final FloatingButton fab;

    public final MaterialCardView panel;

    public final FrameLayout loadingOverlay;

    public final FrameLayout errorOverlay;

    public final IconicsTextView errorMessage;

    public final IconicsTextView emptyMessage;

    /**
     * The PanelBinding and ValuePanelBinding fields are separate binding objects for included
     * sub-layouts, so their views are reached through those objects, such as actionPanel's own
     * fields, rather than directly on this class.
     */
    public final PanelBinding actionPanel;

    public final PanelBinding detailsStack;

    public final PanelBinding footnoteStack;

    public final ValuePanelBinding headerPanel;

    public final View headerDivider;

    /**
     * From here the source and destination views come in matched pairs of card, icon, label
     * skeleton, label, skeleton, value and note, and the constructor takes each pair source first,
     * so swapping the two mirrors the screen without any compile error.
     */
    public final MaterialCardView sourceCard;

    public final MaterialCardView destinationCard;

    public final ImageView sourceIcon;

    public final ImageView destinationIcon;

    public final SkeletonLoadingView sourceLabelSkeleton;

    public final SkeletonLoadingView destinationLabelSkeleton;

    public final TextView sourceLabel;

    public final TextView destinationLabel;

    public final SkeletonLoadingView sourceSkeleton;

    public final SkeletonLoadingView destinationSkeleton;

    public final TextView sourceValue;

    public final TextView destinationValue;

    public final TextView sourceNote;

    public final TextView destinationNote;

    public final MaterialCardView infoRing;

    /**
     * The constructor takes metaValue before metaLabel, value first, while the ETA and distance
     * pairs below take the label first; keep this in mind when editing the argument list.
     */
    public final TextView metaValue;

    public final TextView metaLabel;

    public final LinearLayout spacerSlot;

    public final LinearLayout destinationColumn;

    public final FloatingButton secondaryAction;

    /**
     * primaryAction is the only IconicsButton here, so it is the one action the compiler cannot
     * confuse with the FloatingButton actions.
     */
    public final IconicsButton primaryAction;

    public final PanelBinding actionOverlay;

    public final ValuePanelBinding progressView;

    public final View topDivider;

    public final View sectionDivider;

    public final PanelBinding cardContent;

    public final FloatingButton headerAction;

    public final MaterialCardView metricsRing;

    public final IconicsTextView headerNote;

    public final IconicsTextView headerIcon;

    /**
     * TextSwitcher animates between its two child views each time setText is called on it, so text
     * for these headings goes to the switcher, not to a child TextView.
     */
    public final TextSwitcher titleSwitcher;

    public final TextSwitcher subtitleSwitcher;

    public final MaterialCardView badgeRing;

    /**
     * The five LottieAnimationView fields are passed consecutively as loading, retry, waiting,
     * complete and error; being the same type, any reordering there compiles and binds one
     * animation in another's place.
     */
    public final LottieAnimationView loadingAnimation;

    public final LottieAnimationView retryAnimation;

    public final LottieAnimationView waitingAnimation;

    public final LottieAnimationView completeAnimation;

    public final LottieAnimationView errorAnimation;

    public final MaterialCardView overlayRing;

    public final TextView overlayMessage;

    public final PanelBinding metricsPanel;

    /**
     * priceValue and priceNote, together with the ETA and distance pairs, form the figures group;
     * each is a plain TextView, so they are matched only by position.
     */
    public final TextView priceValue;

    public final TextView priceNote;

    public final TextView etaLabel;

    public final TextView etaValue;

    public final TextView distanceLabel;

    public final TextView distanceValue;

    /**
     * Address skeletons are separate from the label and value skeletons above, one per side, and
     * are passed just before the two ValuePanelBinding arguments that close the constructor.
     */
    public final SkeletonLoadingView sourceAddressSkeleton;

    public final SkeletonLoadingView destinationAddressSkeleton;

    public final ValuePanelBinding bookingPanel;

    public final ValuePanelBinding infoPanel;

    /**
     * Parameters follow the same relative order as the field declarations, with extra layout views
     * interleaved among them, so the field list shows where each stored argument sits. With many
     * arguments sharing TextView, MaterialCardView or SkeletonLoadingView types, the compiler
     * catches only type mismatches; positional swaps between views of one type go unnoticed.
     */
    public JourneyDetailsBinding(FrameLayout root, FrameLayout contentFrame, CoordinatorLayout coordinatorLayout, LinearLayout headerStack, MaterialCardView headerCard, NestedScrollView scroll, FrameLayout contentStack, IconicsTextView title, IconicsTextView subtitle, FloatingButton fab, MaterialCardView panel, FrameLayout loadingOverlay, FrameLayout errorOverlay, IconicsTextView errorMessage, IconicsTextView emptyMessage, PanelBinding actionPanel, PanelBinding detailsStack, PanelBinding footnoteStack, ValuePanelBinding headerPanel, MaterialCardView footerCard, View headerDivider, View mainHeaderDivider, MaterialCardView sourceCard, MaterialCardView destinationCard, LinearLayout headerRow, LinearLayout valuesRow, ImageView sourceIcon, ImageView destinationIcon, MaterialCardView summaryRing, MaterialCardView arrowRing, SkeletonLoadingView sourceLabelSkeleton, SkeletonLoadingView destinationLabelSkeleton, TextView sourceLabel, TextView destinationLabel, SkeletonLoadingView sourceSkeleton, SkeletonLoadingView destinationSkeleton, TextView sourceValue, TextView destinationValue, TextView sourceNote, TextView destinationNote, MaterialCardView infoRing, TextView metaValue, TextView metaLabel, LinearLayout sourceColumn, LinearLayout spacerSlot, LinearLayout destinationColumn, FloatingButton secondaryAction, IconicsButton primaryAction, PanelBinding actionOverlay, ValuePanelBinding progressView, View topDivider, View verticalDivider, View sectionDivider, PanelBinding cardContent, FloatingButton headerAction, MaterialCardView metricsRing, IconicsTextView headerNote, IconicsTextView headerIcon, TextSwitcher titleSwitcher, TextSwitcher subtitleSwitcher, MaterialCardView badgeRing, LottieAnimationView loadingAnimation, LottieAnimationView retryAnimation, LottieAnimationView waitingAnimation, LottieAnimationView completeAnimation, LottieAnimationView errorAnimation, MaterialCardView overlayRing, TextView overlayMessage, PanelBinding metricsPanel, TextView priceLabel, TextView priceValue, TextView priceNote, TextView etaLabel, TextView etaValue, TextView distanceLabel, TextView distanceValue, SkeletonLoadingView sourceAddressSkeleton, SkeletonLoadingView destinationAddressSkeleton, ValuePanelBinding bookingPanel, ValuePanelBinding infoPanel) {
        this.root = root;
        this.contentFrame = contentFrame;
        this.headerStack = headerStack;
        this.headerCard = headerCard;
        this.scroll = scroll;
        this.title = title;
        this.subtitle = subtitle;
        this.fab = fab;
        this.panel = panel;
        this.loadingOverlay = loadingOverlay;
        this.errorOverlay = errorOverlay;
        this.errorMessage = errorMessage;
        this.emptyMessage = emptyMessage;
        this.actionPanel = actionPanel;
        this.detailsStack = detailsStack;
        this.footnoteStack = footnoteStack;
        this.headerPanel = headerPanel;
        this.headerDivider = headerDivider;
        this.sourceCard = sourceCard;
        this.destinationCard = destinationCard;
        this.sourceIcon = sourceIcon;
        this.destinationIcon = destinationIcon;
        this.sourceLabelSkeleton = sourceLabelSkeleton;
        this.destinationLabelSkeleton = destinationLabelSkeleton;
        this.sourceLabel = sourceLabel;
        this.destinationLabel = destinationLabel;
        this.sourceSkeleton = sourceSkeleton;
        this.destinationSkeleton = destinationSkeleton;
        this.sourceValue = sourceValue;
        this.destinationValue = destinationValue;
        this.sourceNote = sourceNote;
        this.destinationNote = destinationNote;
        this.infoRing = infoRing;
        this.metaValue = metaValue;
        this.metaLabel = metaLabel;
        this.spacerSlot = spacerSlot;
        this.destinationColumn = destinationColumn;
        this.secondaryAction = secondaryAction;
        this.primaryAction = primaryAction;
        this.actionOverlay = actionOverlay;
        this.progressView = progressView;
        this.topDivider = topDivider;
        this.sectionDivider = sectionDivider;
        this.cardContent = cardContent;
        this.headerAction = headerAction;
        this.metricsRing = metricsRing;
        this.headerNote = headerNote;
        this.headerIcon = headerIcon;
        this.titleSwitcher = titleSwitcher;
        this.subtitleSwitcher = subtitleSwitcher;
        this.badgeRing = badgeRing;
        this.loadingAnimation = loadingAnimation;
        this.retryAnimation = retryAnimation;
        this.waitingAnimation = waitingAnimation;
        this.completeAnimation = completeAnimation;
        this.errorAnimation = errorAnimation;
        this.overlayRing = overlayRing;
        this.overlayMessage = overlayMessage;
        this.metricsPanel = metricsPanel;
        this.priceValue = priceValue;
        this.priceNote = priceNote;
        this.etaLabel = etaLabel;
        this.etaValue = etaValue;
        this.distanceLabel = distanceLabel;
        this.distanceValue = distanceValue;
        this.sourceAddressSkeleton = sourceAddressSkeleton;
        this.destinationAddressSkeleton = destinationAddressSkeleton;
        this.bookingPanel = bookingPanel;
        this.infoPanel = infoPanel;
    }

    /**
     * Returns the outer FrameLayout, the view to add to a window or a parent container.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
