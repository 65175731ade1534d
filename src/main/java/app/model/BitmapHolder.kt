/*
 * Wraps a Bitmap and posts the holder to EventBus on construction.
 */
package app.model

import android.graphics.Bitmap
import app.events.EventBus

class BitmapHolder(val bitmap: Bitmap) {
    init {
        EventBus.post(this)
    }
}
