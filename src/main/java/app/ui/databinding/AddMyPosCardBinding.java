package app.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding for layout add_card_my_pos; AddMyPosCardFragment looks its views up itself. The root
 * view is also the view with id addMyPosCard.
 */
public final class AddMyPosCardBinding implements ViewBinding {
    /**
     * Private, unlike the views. Reach it through getRoot.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout addMyPosCard;

    public final MaterialCardView addMyPosCardAdd;

    public final LinearLayout addMyPosCardConfirmContainer;

    public final TextView addMyPosCardDescription;

    public final Button addMyPosCardSkip;

    public final TextView addMyPosCardTitle;

    /**
     * There is no inflate or bind: every view comes from the caller, with no null checks. getRoot
     * returns rootView even if a caller passes a different addMyPosCard.
     */
    public AddMyPosCardBinding(RelativeLayout rootView, RelativeLayout addMyPosCard, MaterialCardView addMyPosCardAdd, LinearLayout addMyPosCardConfirmContainer, TextView addMyPosCardDescription, Button addMyPosCardSkip, TextView addMyPosCardTitle) {
        this.rootView = rootView;
        this.addMyPosCard = addMyPosCard;
        this.addMyPosCardAdd = addMyPosCardAdd;
        this.addMyPosCardConfirmContainer = addMyPosCardConfirmContainer;
        this.addMyPosCardDescription = addMyPosCardDescription;
        this.addMyPosCardSkip = addMyPosCardSkip;
        this.addMyPosCardTitle = addMyPosCardTitle;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
