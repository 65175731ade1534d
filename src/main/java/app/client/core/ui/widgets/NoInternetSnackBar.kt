package app.client.core.ui.widgets

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.caronaapp.rs.R
import com.google.android.material.snackbar.Snackbar

/**
 * The bar at the bottom of the screen that stays while the booking server cannot be reached.
 */
class NoInternetSnackBar private constructor(private val snackbar: Snackbar) {

    val isShown: Boolean
        get() = snackbar.isShownOrQueued

    fun show() = snackbar.show()

    fun dismiss() = snackbar.dismiss()

    companion object {
        @JvmStatic
        fun make(view: CoordinatorLayout): NoInternetSnackBar =
            NoInternetSnackBar(Snackbar.make(view, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE))
    }
}
