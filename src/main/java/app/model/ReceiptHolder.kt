/*
 * Wraps a receipt response and posts itself to EventBus on construction.
 */
package app.model

import app.events.EventBus
import com.lanvatra.android.api.model.response.Receipt

class ReceiptHolder(
    val data: Receipt
) {
    init {
        EventBus.post(this)
    }
}
