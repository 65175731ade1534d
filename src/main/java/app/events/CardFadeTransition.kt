package app.events

/**
 * The fade the screens use for their cards and lists: androidx's Fade.
 */
typealias CardFadeTransition = androidx.transition.Fade
