// Stand-in for the card gateway SDK (Judo-style) Receipt: the gateway's answer to a card call. A saved card
// carries its token in cardDetails; a card whose bank wants 3-D Secure carries the bank page (acsUrl, md, paReq).
package com.lanvatra.android.api.model.response

import com.lanvatra.android.model.CardVerificationModel

data class Receipt(
    val receiptId: String,
    val yourPaymentReference: String?,
    val type: String,
    val result: String,
    val message: String?,
    val judoId: String?,
    val amount: String?,
    val currency: String?,
    val cardDetails: CardToken?,
    val consumer: Consumer?,
    val acsUrl: String? = null,
    val md: String? = null,
    val paReq: String? = null
) {
    val is3dSecureRequired: Boolean
        get() = acsUrl != null && md != null && paReq != null
}

data class CardToken(val token: String, val lastFour: String, val endDate: String, val network: String)

data class Consumer(val consumerToken: String, val yourConsumerReference: String)

fun Receipt.toCardVerificationModel() = CardVerificationModel(receiptId, md.orEmpty(), paReq.orEmpty(), acsUrl.orEmpty())
