// Stand-in for the card gateway SDK (Judo-style) PaymentWidgetType: what the SDK is set up to do.
package com.lanvatra.android.model

enum class PaymentWidgetType {
    CARD_PAYMENT
}
