package app.model

import android.graphics.Bitmap
import app.events.EventBus

/**
 * bitmap is set before init; subscribers receive this instance only after the delay.
 */
class NewProfileImage(val bitmap: Bitmap) {
	init {
		// Posted after a 100 delay rather than immediately on construction.
		EventBus.postDelayed(this, 100)
	}
}
