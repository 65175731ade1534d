package com.ralvirex.premiumapp3.ui.fragments

import android.view.View
import com.ralvirex.premiumapp3.feeddata.BookingContent

class FocusChangeHandler(private val id: Int, private val fragment: CurrentLocationFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // One listener class serves both address fields of the fragment; id 0 is pickup and id 1
        // is destination.
        when (id) {
            0 -> fragment.apply {
                // Focus events can arrive after the view binding is released, so this check avoids
                // using a null binding.
                if (binding != null) {
                    // Called for both lose and gain focus
                    if (hasFocus) {
                        setStageType(BookingContent.StageType.PICKUP)

                        // Search with an empty query while the field still shows the current pickup address
                        if (bookingController.hasPickup() && binding!!.addPickup.editAddress.text.toString() == bookingController.pickupAddress.addressText) {
                            searchAddress("")
                        } else {
                            searchAddress(binding!!.addPickup.editAddress.text.toString())
                        }
                    }
                }
            }

            1 -> fragment.apply {
                if (binding != null) {
                    if (hasFocus) {
                        // Same as pickup: an unchanged destination address searches with an empty
                        // query.
                        setStageType(BookingContent.StageType.DROP_OFF)

                        if (bookingController.hasDestination() && binding!!.addDestination.editAddress.text.toString() == bookingController.destinationAddress.addressText) {
                            searchAddress("")
                        } else {
                            searchAddress(binding!!.addDestination.editAddress.text.toString())
                        }
                    }
                }
            }

            else -> throw NullPointerException()
        }
    }
}
