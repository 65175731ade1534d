// Stand-in for the card gateway SDK (Judo-style) Reference: who pays (consumer reference) and a payment
// reference, unique per request, made when none is given.
package com.lanvatra.android.model

import android.os.Bundle
import java.util.UUID

class Reference private constructor(val consumerReference: String, val paymentReference: String, val metaData: Bundle?) {

    class Builder {
        private var consumerReference: String? = null
        private var paymentReference: String? = null
        private var metaData: Bundle? = null

        fun setConsumerReference(reference: String?) = apply { consumerReference = reference }

        fun build(): Reference {
            val consumer = requireNotNull(consumerReference?.takeIf { it.isNotBlank() }) { "consumerReference cannot be empty" }
            return Reference(consumer, paymentReference ?: UUID.randomUUID().toString(), metaData)
        }
    }
}
