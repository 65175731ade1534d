// Stand-in for the card gateway SDK (Judo-style) CardPattern: the artwork a saved card is shown with.
package com.lanvatra.android.ui.editcard

enum class CardPattern {
    BLACK, BLUE, GREEN, RED, PURPLE
}
