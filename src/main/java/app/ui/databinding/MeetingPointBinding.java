package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the meeting point screen (meeting_point): the meeting points of the pickup to choose
 * from and the confirm button.
 */
public final class MeetingPointBinding implements ViewBinding {
    public final RelativeLayout root;
    public final RadioGroup meetingPointList;
    public final MaterialCardView meetingPointConfirm;

    /**
     * meetingPointList is a RadioGroup, so at most one of its radio buttons is checked at a time.
     */
    public MeetingPointBinding(RelativeLayout root, RadioGroup meetingPointList, MaterialCardView meetingPointConfirm) {
        this.root = root;
        this.meetingPointList = meetingPointList;
        this.meetingPointConfirm = meetingPointConfirm;
    }

    public static MeetingPointBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // There is no bind method, so the views are looked up right here after inflating, and this
        // is the only factory for the layout.
        View root = inflater.inflate(R.layout.meeting_point, parent, attachToParent);
        return new MeetingPointBinding((RelativeLayout) root, RequiredViews.find(root, R.id.meetingPointList), RequiredViews.find(root, R.id.meetingPointConfirm));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
