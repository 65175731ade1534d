// Stand-in for the card gateway SDK (Judo-style) Show3dSecureWebViewError: the 3-D Secure page could not be shown.
package com.lanvatra.android.ui.error

class Show3dSecureWebViewError(cause: Throwable) : RuntimeException("Failed to show the 3-D Secure page", cause)
