// Stand-in for the card gateway SDK (Judo-style) BasicAuthorization: the merchant's API token and secret.
package com.lanvatra.android.api.model

class BasicAuthorization private constructor(val apiToken: String, val apiSecret: String) {

    class Builder {
        private var apiToken: String? = null
        private var apiSecret: String? = null

        fun setApiToken(token: String?) = apply { apiToken = token }

        fun setApiSecret(secret: String?) = apply { apiSecret = secret }

        fun build() = BasicAuthorization(
            requireNotNull(apiToken?.takeIf { it.isNotBlank() }) { "apiToken cannot be empty" },
            requireNotNull(apiSecret?.takeIf { it.isNotBlank() }) { "apiSecret cannot be empty" })
    }
}
