// Stand-in for the card gateway SDK (Judo-style) Currency: the ISO 4217 currencies a card can be registered in.
package com.lanvatra.android.model

enum class Currency {
    AED, AUD, CAD, CHF, CZK, DKK, EUR, GBP, HKD, HUF, JPY, NOK, NZD, PLN, QAR, SAR, SEK, SGD, USD, ZAR
}
