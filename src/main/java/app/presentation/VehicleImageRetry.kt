/*
 * Reruns loadVehicleImage for one index; posted after a failed vehicle load.
 */
package app.presentation

class VehicleImageRetry(private val index: Int) : Runnable {
    override fun run() = ImageLoader.loadVehicleImage(index)
}
