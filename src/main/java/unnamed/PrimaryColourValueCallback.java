/*
 * Supplies the primary colour from SettingsController as a Lottie animation value, read again on
 * every call, so colour changes show on the next frame. The frame info is ignored.
 */
package unnamed;

import com.ralvirex.premiumapp3.services.SettingsController;

public final class PrimaryColourValueCallback<T> implements com.airbnb.lottie.value.SimpleLottieValueCallback {
    /**
     * ALTERNATE and DEFAULT both return the same colour, since ids 0 and 1 take identical
     * branches.
     */
    public static final PrimaryColourValueCallback ALTERNATE = new PrimaryColourValueCallback<>(0);
    public static final PrimaryColourValueCallback DEFAULT = new PrimaryColourValueCallback<>(1);
    // Selects which value is returned.
    public final int id;

    public PrimaryColourValueCallback(int id) {
        this.id = id;
    }

    @Override
    public final Object getValue(com.airbnb.lottie.value.LottieFrameInfo info) {
        switch (this.id) {
            case 0:
                return SettingsController.INSTANCE.getPrimaryColour();
            case 1:
                return SettingsController.INSTANCE.getPrimaryColour();
            default:
                // Any id other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }
}
