/*
 * Binds an ETA panel under a FrameLayout root: an address text, arrow and status icons, a marker,
 * and an ETA block with value, unit, background and loading spinner. bind looks up every child by
 * ID within the given view and returns a binding only once all of them are found; otherwise it
 * throws, naming the first ID it missed. The constructor can also be called directly with views
 * already in hand.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ui.controls.MarkerLinearLayout;
import com.caronaapp.rs.R;
import com.mikepenz.iconics.view.IconicsTextView;

public final class EtaPanelBinding implements ViewBinding {
    public final FrameLayout root;

    public final MarkerLinearLayout marker;

    public final TextView address;

    public final IconicsTextView arrowIcon;

    public final LinearLayout eta;

    public final FrameLayout etaBackground;

    public final ProgressBar etaLoading;

    public final TextView etaUnit;

    public final TextView etaValue;

    public final IconicsTextView flight;

    public final IconicsTextView noEta;

    public final IconicsTextView nonAsap;

    /**
     * Parameters follow the alphabetical order of the layout IDs, not the field order above, so
     * marker comes after flight; positional callers must follow this signature.
     */
    public EtaPanelBinding(FrameLayout root, TextView address, IconicsTextView arrowIcon, LinearLayout eta, FrameLayout etaBackground, ProgressBar etaLoading, TextView etaUnit, TextView etaValue, IconicsTextView flight, MarkerLinearLayout marker, IconicsTextView noEta, IconicsTextView nonAsap) {
        this.root = root;
        this.address = address;
        this.arrowIcon = arrowIcon;
        this.eta = eta;
        this.etaBackground = etaBackground;
        this.etaLoading = etaLoading;
        this.etaUnit = etaUnit;
        this.etaValue = etaValue;
        this.flight = flight;
        this.marker = marker;
        this.noEta = noEta;
        this.nonAsap = nonAsap;
    }

    /**
     * Each lookup runs only after the previous one returned non-null, so the search stops at the
     * first missing view and later IDs are never queried.
     */
    public static EtaPanelBinding bind(View view) {
        // id is updated just before each lookup, so it always names the view being searched for;
        // starting at address means a failure on the very first lookup is reported correctly.
        int id = R.id.address;
        TextView address = view.findViewById(R.id.address);
        if (address != null) {
            id = R.id.arrow;
            IconicsTextView arrow = view.findViewById(R.id.arrow);
            if (arrow != null) {
                id = R.id.eta;
                LinearLayout eta = view.findViewById(R.id.eta);
                if (eta != null) {
                    id = R.id.etaBackground;
                    FrameLayout etaBackground = view.findViewById(R.id.etaBackground);
                    if (etaBackground != null) {
                        id = R.id.etaLoading;
                        ProgressBar etaLoading = view.findViewById(R.id.etaLoading);
                        if (etaLoading != null) {
                            id = R.id.etaUnit;
                            TextView etaUnit = view.findViewById(R.id.etaUnit);
                            if (etaUnit != null) {
                                id = R.id.etaValue;
                                TextView etaValue = view.findViewById(R.id.etaValue);
                                if (etaValue != null) {
                                    id = R.id.flight;
                                    IconicsTextView flight = view.findViewById(R.id.flight);
                                    if (flight != null) {
                                        id = R.id.marker;
                                        MarkerLinearLayout marker = view.findViewById(R.id.marker);
                                        if (marker != null) {
                                            id = R.id.noEta;
                                            IconicsTextView noEta = view.findViewById(R.id.noEta);
                                            if (noEta != null) {
                                                id = R.id.nonAsap;
                                                IconicsTextView nonAsap = view.findViewById(R.id.nonAsap);
                                                if (nonAsap != null) {
                                                    // Reached only when all eleven lookups succeed; the
                                                    // root itself is cast to FrameLayout, which throws
                                                    // ClassCastException if the layout's top view is
                                                    // another type.
                                                    return new EtaPanelBinding((FrameLayout) view, address, arrow, eta, etaBackground, etaLoading, etaUnit, etaValue, flight, marker, noEta, nonAsap);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every null falls out of the nesting to here with id still naming the failed lookup. For
        // example, if address and arrow are found but eta is not, id is R.id.eta and the message
        // ends with eta's full resource name as getResourceName returns it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
