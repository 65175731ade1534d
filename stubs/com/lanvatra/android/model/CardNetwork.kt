// Stand-in for the card gateway SDK (Judo-style) CardNetwork: the scheme a card belongs to.
package com.lanvatra.android.model

enum class CardNetwork {
    VISA, MASTERCARD, MAESTRO, AMEX, DISCOVER, DINERS_CLUB, JCB, CHINA_UNION_PAY, OTHER
}
