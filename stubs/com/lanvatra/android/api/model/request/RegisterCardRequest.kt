// Stand-in for the card gateway SDK (Judo-style) RegisterCardRequest: a card to be checked and saved as a
// token, with the merchant's references.
package com.lanvatra.android.api.model.request

import com.lanvatra.android.model.PrimaryAccountDetails

class RegisterCardRequest private constructor(
    val uniqueRequest: Boolean,
    val yourPaymentReference: String,
    val currency: String,
    val judoId: String,
    val yourConsumerReference: String,
    val yourPaymentMetaData: Map<String, String>?,
    val address: Address?,
    val cardNumber: String,
    val expiryDate: String,
    val cv2: String,
    val startDate: String?,
    val issueNumber: String?,
    val primaryAccountDetails: PrimaryAccountDetails?,
    val amount: String
) {

    class Builder {
        private var uniqueRequest = false
        private var yourPaymentReference: String? = null
        private var currency: String? = null
        private var judoId: String? = null
        private var yourConsumerReference: String? = null
        private var yourPaymentMetaData: Map<String, String>? = null
        private var address: Address? = null
        private var cardNumber: String? = null
        private var expiryDate: String? = null
        private var cv2: String? = null
        private var startDate: String? = null
        private var issueNumber: String? = null
        private var primaryAccountDetails: PrimaryAccountDetails? = null
        private var amount: String? = null

        fun setUniqueRequest(unique: Boolean?) = apply { uniqueRequest = unique == true }
        fun setYourPaymentReference(reference: String?) = apply { yourPaymentReference = reference }
        fun setCurrency(currency: String?) = apply { this.currency = currency }
        fun setJudoId(id: String?) = apply { judoId = id }
        fun setYourConsumerReference(reference: String?) = apply { yourConsumerReference = reference }
        fun setYourPaymentMetaData(metaData: Map<String, String>?) = apply { yourPaymentMetaData = metaData }
        fun setAddress(address: Address?) = apply { this.address = address }
        fun setCardNumber(number: String?) = apply { cardNumber = number }
        fun setExpiryDate(date: String?) = apply { expiryDate = date }
        fun setCv2(cv2: String?) = apply { this.cv2 = cv2 }
        fun setStartDate(date: String?) = apply { startDate = date }
        fun setIssueNumber(number: String?) = apply { issueNumber = number }
        fun setPrimaryAccountDetails(details: PrimaryAccountDetails?) = apply { primaryAccountDetails = details }
        fun setAmount(amount: String?) = apply { this.amount = amount }

        fun build() = RegisterCardRequest(
            uniqueRequest,
            requireNotNull(yourPaymentReference) { "yourPaymentReference cannot be null" },
            requireNotNull(currency) { "currency cannot be null" },
            requireNotNull(judoId) { "judoId cannot be null" },
            requireNotNull(yourConsumerReference) { "yourConsumerReference cannot be null" },
            yourPaymentMetaData, address,
            requireNotNull(cardNumber) { "cardNumber cannot be null" },
            requireNotNull(expiryDate) { "expiryDate cannot be null" },
            requireNotNull(cv2) { "cv2 cannot be null" },
            startDate, issueNumber, primaryAccountDetails,
            requireNotNull(amount) { "amount cannot be null" })
    }
}
