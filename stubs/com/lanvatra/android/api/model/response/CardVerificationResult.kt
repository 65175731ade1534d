// Stand-in for the card gateway SDK (Judo-style) CardVerificationResult: what the bank's 3-D Secure page hands
// back (MD and PaRes) for a receipt.
package com.lanvatra.android.api.model.response

data class CardVerificationResult(val md: String = "", val paRes: String = "", val receiptId: String = "")
