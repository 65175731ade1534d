package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the stops screen (add_via): the card listing the journey's stops with the confirm
 * button on top, and the frame below it.
 */
public final class AddViaBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RelativeLayout bookingScreen;
    /**
     * A nested binding, not a view. Its root is the view with id viaTopFrame.
     */
    public final TopFrame viaTopFrame;
    public final FrameLayout viaBottomFrame;

    public AddViaBinding(RelativeLayout root, RelativeLayout bookingScreen, TopFrame viaTopFrame, FrameLayout viaBottomFrame) {
        this.root = root;
        this.bookingScreen = bookingScreen;
        this.viaTopFrame = viaTopFrame;
        this.viaBottomFrame = viaBottomFrame;
    }

    public static AddViaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind always gets the add_via root rather than
        // the parent. parent must not be null when attaching.
        View root = inflater.inflate(R.layout.add_via, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddViaBinding bind(View root) {
        // The top frame's children are looked up inside the viaTopFrame view only, so their ids
        // need to be unique only there.
        return new AddViaBinding((RelativeLayout) root, RequiredViews.find(root, R.id.bookingScreen),
                TopFrame.bind(RequiredViews.find(root, R.id.viaTopFrame)), RequiredViews.find(root, R.id.viaBottomFrame));
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    /** The top frame: the stops card, its list and the confirm button. */
    public static final class TopFrame implements ViewBinding {
        public final LinearLayout root;
        public final MaterialCardView viaAddressCard;
        public final RecyclerView stageRecyclerView;
        public final MaterialCardView confirm;

        public TopFrame(LinearLayout root, MaterialCardView viaAddressCard, RecyclerView stageRecyclerView, MaterialCardView confirm) {
            this.root = root;
            this.viaAddressCard = viaAddressCard;
            this.stageRecyclerView = stageRecyclerView;
            this.confirm = confirm;
        }

        public static TopFrame bind(View root) {
            // root must be a LinearLayout, else the cast throws ClassCastException.
            return new TopFrame((LinearLayout) root, RequiredViews.find(root, R.id.viaAddressCard), RequiredViews.find(root, R.id.stageRecyclerView),
                    RequiredViews.find(root, R.id.confirm));
        }

        @Override
        public View getRoot() {
            return this.root;
        }
    }
}
