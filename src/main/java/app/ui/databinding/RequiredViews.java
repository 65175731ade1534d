package app.ui.databinding;

import android.view.View;

/**
 * View lookup for the hand-written bindings: fails, as generated bindings do, when the layout
 * lacks a view.
 */
final class RequiredViews {
    private RequiredViews() {
    }

    /**
     * The cast is unchecked, so a view of another class fails with ClassCastException in the
     * caller.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
