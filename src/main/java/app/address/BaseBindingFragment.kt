/*
 * Gives fragments that hold a view binding a common lifecycle: logging of each step, event bus
 * registration, shared controller handles and back navigation. Subclasses create binding in
 * onCreateView and this class clears it in onDestroyView, so getBinding is only usable between
 * those two calls. By default the fragment is registered on the bus from onStart to onStop. With
 * useEventBus set, it registers as early as onCreate and stays registered until onDestroy.
 */
package app.address

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import app.events.EventBus
import app.model.HideToastEvent
import app.presentation.PresentationController
import app.presentation.VehicleMapController

abstract class BaseBindingFragment<T : ViewBinding> : Fragment() {
    @JvmField
    var binding: T? = null

    // When set, the fragment registers early and stays registered on the event bus while stopped.
    var useEventBus = false

    /**
     * Controllers are fetched once, when the fragment is constructed.
     */
    val presentationController: PresentationController = PresentationController.presentationController()
    val bookingController: BookingController = BookingController.getInstance()
    val vehicleController: VehicleMapController = VehicleMapController.getInstance()
    val placeBookingController: PlaceBookingController = PlaceBookingController.getInstance()

    var notifyViewDestroyed = true

    /**
     * Throws NullPointerException when called before onCreateView sets binding or after
     * onDestroyView clears it.
     */
    fun getBinding(): T = binding!!
    abstract val fragmentName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        ApplicationInstance.log("onCreate: $fragmentName")
        super.onCreate(savedInstanceState)
        setupTransitions()
        // useEventBus must already be true when this runs, for example set in a subclass
        // initializer, or this early registration is skipped and only onStart registers.
        if (useEventBus && !EventBus.isRegistered(this)) {
            EventBus.register(this)
        }
    }

    override fun onDestroy() {
        ApplicationInstance.log("onDestroy: $fragmentName")
        super.onDestroy()
        // Unregisters in either mode, since with useEventBus set onStop leaves the registration in
        // place.
        if (EventBus.isRegistered(this)) {
            EventBus.unregister(this)
        }
    }

    override fun onDestroyView() {
        // Cleared before super; subclasses that do their own cleanup before calling super still
        // see the binding.
        binding = null
        ApplicationInstance.log("onDestroyView: $fragmentName")
        if (notifyViewDestroyed) {
            HideToastEvent(true)
        }
        super.onDestroyView()
    }

    override fun onPause() {
        ApplicationInstance.log("onPause: $fragmentName")
        super.onPause()
    }

    override fun onResume() {
        ApplicationInstance.log("onResume: $fragmentName")
        super.onResume()
    }

    override fun onStart() {
        ApplicationInstance.log("onStart: $fragmentName")
        super.onStart()
        // The isRegistered check lets this follow an earlier registration made in onCreate or
        // onViewCreated.
        if (!EventBus.isRegistered(this)) {
            EventBus.register(this)
        }
    }

    override fun onStop() {
        ApplicationInstance.log("onStop: $fragmentName")
        super.onStop()
        // Only fragments without useEventBus drop off the bus while stopped.
        if (!useEventBus && EventBus.isRegistered(this)) {
            EventBus.unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ApplicationInstance.log("onViewCreated: $fragmentName")
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus && !EventBus.isRegistered(this)) {
            EventBus.register(this)
        }
    }

    abstract fun setupTransitions()

    // Returns the arguments bundle, attaching an empty one when none is set.
    val argumentsOrCreate: Bundle
        get() {
            var args = super.getArguments()
            if (args == null) {
                args = Bundle()
                setArguments(args)
            }
            return args
        }

    open fun navigateBack() {
        // Ignored while the fragment is not visible, for example when it is hidden or not yet
        // added.
        if (isVisible) presentationController.popBackStack()
    }
}
