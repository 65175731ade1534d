// Stand-in for the card gateway SDK's (Judo-style) Judo: the merchant's setup for card calls (judo id,
// amount, references, credentials, sandbox or live).
package com.lanvatra.android

import com.lanvatra.android.api.model.BasicAuthorization
import com.lanvatra.android.api.model.request.Address
import com.lanvatra.android.model.Amount
import com.lanvatra.android.model.PaymentWidgetType
import com.lanvatra.android.model.PrimaryAccountDetails
import com.lanvatra.android.model.Reference

class Judo private constructor(
    val paymentWidgetType: PaymentWidgetType,
    val isSandboxed: Boolean,
    val judoId: String,
    val amount: Amount,
    val reference: Reference,
    val authorization: BasicAuthorization,
    val address: Address?,
    val primaryAccountDetails: PrimaryAccountDetails?
) {

    class Builder(private val paymentWidgetType: PaymentWidgetType) {
        private var isSandboxed = false
        private var judoId: String? = null
        private var amount: Amount? = null
        private var reference: Reference? = null
        private var authorization: BasicAuthorization? = null

        fun setIsSandboxed(sandboxed: Boolean?) = apply { isSandboxed = sandboxed == true }

        fun setJudoId(id: String?) = apply { judoId = id }

        fun setAmount(amount: Amount?) = apply { this.amount = amount }

        fun setReference(reference: Reference?) = apply { this.reference = reference }

        fun setAuthorization(authorization: BasicAuthorization?) = apply { this.authorization = authorization }

        /**
         * Always builds with no address or primary account details, unlike the SDK, whose builder
         * can set them.
         */
        fun build() = Judo(
            paymentWidgetType, isSandboxed,
            requireNotNull(judoId?.takeIf { it.isNotBlank() }) { "judoId cannot be empty" },
            requireNotNull(amount) { "amount cannot be null" },
            requireNotNull(reference) { "reference cannot be null" },
            requireNotNull(authorization) { "authorization cannot be null" },
            null, null)
    }
}
