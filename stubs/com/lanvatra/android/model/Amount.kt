// Stand-in for the card gateway SDK (Judo-style, com.lanvatra.android) Amount: a sum and its currency.
package com.lanvatra.android.model

class Amount private constructor(val amount: String, val currency: Currency) {

    class Builder {
        private var amount: String? = null
        private var currency: Currency? = null

        fun setAmount(amount: String?) = apply { this.amount = amount }

        fun setCurrency(currency: Currency?) = apply { this.currency = currency }

        fun build(): Amount {
            val value = requireNotNull(amount?.takeIf { it.toBigDecimalOrNull() != null }) { "Amount must be a number" }
            return Amount(value, requireNotNull(currency) { "Currency cannot be null" })
        }
    }
}
