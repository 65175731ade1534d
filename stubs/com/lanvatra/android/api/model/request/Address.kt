// Stand-in for the card gateway SDK (Judo-style) request Address: the card holder's billing address.
package com.lanvatra.android.api.model.request

class Address private constructor(val postCode: String?, val billingCountry: String?) {

    class Builder {
        private var postCode: String? = null
        private var billingCountry: String? = null

        fun setPostCode(postCode: String?) = apply { this.postCode = postCode }

        fun setBillingCountry(country: String?) = apply { billingCountry = country }

        fun build() = Address(postCode, billingCountry)
    }
}
