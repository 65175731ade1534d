package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the airport pickup screen (select_flight_pickup): the flight chosen so far, and the
 * cards to add a flight or to choose a pickup time.
 */
public final class FlightPickupBinding implements ViewBinding {
    public final RelativeLayout root;
    public final MaterialCardView addFlightCard;
    public final TextView flightText;
    public final MaterialCardView pickupTimeCard;

    /**
     * addFlightCard and pickupTimeCard share a type, so swapping them at a call site compiles but
     * gives each card the other's role.
     */
    public FlightPickupBinding(RelativeLayout root, MaterialCardView addFlightCard, TextView flightText, MaterialCardView pickupTimeCard) {
        this.root = root;
        this.addFlightCard = addFlightCard;
        this.flightText = flightText;
        this.pickupTimeCard = pickupTimeCard;
    }

    public static FlightPickupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_flight_pickup, parent, attachToParent);
        // The cast to RelativeLayout is evaluated before any child lookup.
        return new FlightPickupBinding((RelativeLayout) root, RequiredViews.find(root, R.id.addFlightCard), RequiredViews.find(root, R.id.flightText),
                RequiredViews.find(root, R.id.pickupTimeCard));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
