/*
 * Wraps a nullable payment methods result and posts itself to EventBus.
 */
package app.model

import app.events.EventBus
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult

class PaymentMethodList(val result: GetPaymentMethodsResult?) {

    /**
     * Read through on each access; null when result is null or has no content.
     */
    val content: ArrayList<GetPaymentMethodsContent>?
        get() = result?.content

    init {
        EventBus.post(this)
    }
}
