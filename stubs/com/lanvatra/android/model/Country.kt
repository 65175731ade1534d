// Stand-in for the card gateway SDK (Judo-style) Country: the billing countries its address check knows
// (ISO 3166 codes), anything else being OTHER, and their display names.
package com.lanvatra.android.model

import java.util.Locale

enum class Country {
    GB, US, CA, OTHER
}

fun Country.getDisplayName(): String =
    if (this == Country.OTHER) "Other" else Locale("", name).getDisplayCountry(Locale.ENGLISH)
