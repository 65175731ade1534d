package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.caronaapp.rs.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for the message dialog (layout custom_message_dialog): icon, title, message, an optional
 * text entry, and either two text buttons or two round icons.
 */
public final class CustomMessageDialogBinding implements ViewBinding {
    public final FrameLayout root;
    public final MaterialCardView messageDialogCard;
    public final TextView messageDialogIcon;
    public final TextView messageDialogTitle;
    public final TextView messageDialogMessage;
    public final EditText messageDialogEntry;
    public final LinearLayout messageDialogButtons;
    public final Button messageDialogCancel;
    public final Button messageDialogConfirm;
    public final LinearLayout messageDialogIcons;
    public final TextView messageDialogCancelIcon;
    public final TextView messageDialogConfirmIcon;

    /**
     * The constructor is private, so instances come only from bind, and all lookups happen here.
     * Every id must exist in custom_message_dialog, including the entry and both button rows,
     * because find throws rather than leaving a field null.
     */
    private CustomMessageDialogBinding(FrameLayout root) {
        this.root = root;
        this.messageDialogCard = find(root, R.id.messageDialogCard);
        this.messageDialogIcon = find(root, R.id.messageDialogIcon);
        this.messageDialogTitle = find(root, R.id.messageDialogTitle);
        this.messageDialogMessage = find(root, R.id.messageDialogMessage);
        this.messageDialogEntry = find(root, R.id.messageDialogEntry);
        this.messageDialogButtons = find(root, R.id.messageDialogButtons);
        this.messageDialogCancel = find(root, R.id.messageDialogCancel);
        this.messageDialogConfirm = find(root, R.id.messageDialogConfirm);
        this.messageDialogIcons = find(root, R.id.messageDialogIcons);
        this.messageDialogCancelIcon = find(root, R.id.messageDialogCancelIcon);
        this.messageDialogConfirmIcon = find(root, R.id.messageDialogConfirmIcon);
    }

    @Override
    public View getRoot() {
        return this.root;
    }

    public static CustomMessageDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView keeps root as the inflated view,
        // not parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.custom_message_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CustomMessageDialogBinding bind(View root) {
        return new CustomMessageDialogBinding((FrameLayout) root);
    }

    /**
     * V is inferred from the field being assigned, so a view of another type throws
     * ClassCastException at that assignment. A missing id throws NullPointerException naming the
     * id's resource.
     */
    static <V extends View> V find(View root, int id) {
        V view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
