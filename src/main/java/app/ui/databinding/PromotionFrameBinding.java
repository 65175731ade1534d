package app.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Binding for the promotion code screen (promotions_code_frame); PromotionFragment looks the views
 * up itself and builds it.
 */
public final class PromotionFrameBinding implements ViewBinding {
    public final RelativeLayout root;
    public final EditText promo;
    public final IconicsTextView promoClear;
    public final MaterialCardView promoConfirm;
    public final AppCompatImageView promoConfirmTxt;
    public final MaterialCardView promoEntryCard;
    public final MaterialCardView promoEntryContainer;
    public final TextView removePromo;
    public final TextView txtPromoDescriptionText;
    public final TextView txtPromoTitleText;

    /**
     * There is no bind or inflate: the caller finds each view and passes it here. Three
     * MaterialCardViews and three TextViews share types, so the argument order must match this
     * parameter list exactly.
     */
    public PromotionFrameBinding(RelativeLayout root, EditText promo, IconicsTextView promoClear, MaterialCardView promoConfirm, AppCompatImageView promoConfirmTxt, MaterialCardView promoEntryCard, MaterialCardView promoEntryContainer, TextView removePromo, TextView txtPromoDescriptionText, TextView txtPromoTitleText) {
        this.root = root;
        this.promo = promo;
        this.promoClear = promoClear;
        this.promoConfirm = promoConfirm;
        this.promoConfirmTxt = promoConfirmTxt;
        this.promoEntryCard = promoEntryCard;
        this.promoEntryContainer = promoEntryContainer;
        this.removePromo = removePromo;
        this.txtPromoDescriptionText = txtPromoDescriptionText;
        this.txtPromoTitleText = txtPromoTitleText;
    }

    /**
     * Returns the RelativeLayout the caller passed in, typed only as View.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
