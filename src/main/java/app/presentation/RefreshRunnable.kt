/*
 * Runnable that starts a coverage refresh; CoverageChecker posts it to retry failed fetches.
 */
package app.presentation

object RefreshRunnable : Runnable {
    override fun run() {
        CoverageChecker.refresh()
    }
}
