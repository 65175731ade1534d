package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the driver note screen (driver_note): the note and its save button.
 */
public final class DriverNoteBinding implements ViewBinding {
    /**
     * Holds the same object that getRoot returns, but typed as RelativeLayout rather than View.
     */
    public final RelativeLayout root;
    public final EditText driverNote;
    public final MaterialCardView driverNoteConfirm;

    public DriverNoteBinding(RelativeLayout root, EditText driverNote, MaterialCardView driverNoteConfirm) {
        this.root = root;
        this.driverNote = driverNote;
        this.driverNoteConfirm = driverNoteConfirm;
    }

    /**
     * The result of inflate is cast to RelativeLayout before the lookups run, so any other view
     * type throws ClassCastException here rather than at a later use.
     */
    public static DriverNoteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.driver_note, parent, attachToParent);
        return new DriverNoteBinding((RelativeLayout) root, RequiredViews.find(root, R.id.driverNote), RequiredViews.find(root, R.id.driverNoteConfirm));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
