/*
 * Shows a booking's call options: driver, office and vendor rows, with the driver and vendor rows
 * shown only when their data allows. bindEvent must run after onCreateView and before any click,
 * since it stores the booking and wires every listener. Tapping a row passes that number to the
 * presentation controller and hides the dialog; tapping the root only hides it.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.databinding.IconRowsBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R

class CallBookingDialogFragment : CustomDialogFragment<IconRowsBinding>(), View.OnClickListener {

    /**
     * A click on the driver or vendor row before bindEvent would throw on this uninitialised
     * property.
     */
    lateinit var booking: BookingContent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_call_booking_dialog, container, false)
        // bindEvent and onClick rely on this binding existing.
        binding = IconRowsBinding.bind(view)
        return binding!!.root
    }

    override fun bindEvent(event: Any) {
        // Throws ClassCastException for any event that is not a BookingContent.
        booking = event as BookingContent
        binding!!.mainHolder.visibility = View.VISIBLE

        // Both conditions are needed: the booking must be current and have a driver number.
        if (booking.isCurrent() && !booking.driverTelephoneNumber.isNullOrEmpty()){
            binding!!.callDriverLayout.visibility = View.VISIBLE

        } else {
            binding!!.callDriverLayout.visibility = View.GONE
        }

        // The vendor row is hidden for the fixed vendorId "72145" or when there is no vendor
        // phone, and it is labelled with vendorName.
        if ("72145" != booking.vendorId && !booking.vendorPhone.isNullOrEmpty()){
            binding!!.callIgoLayout.visibility = View.VISIBLE
            binding!!.callIgoTxt.text = booking.vendorName
        }else{
            binding!!.callIgoLayout.visibility = View.GONE
        }

        // Icons are rendered as text glyphs.
        binding!!.callOfficeIcon.text = RalvirexIcons.Icon.aci_office.formattedName
        binding!!.callDriverIcon.text = RalvirexIcons.Icon.aci_driver.formattedName
        binding!!.callDriverPhoneIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
        binding!!.callOfficePhoneIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
        binding!!.callIgoPhoneIcon.text = RalvirexIcons.Icon.aci_phone.formattedName
        binding!!.callDriverLayout.setOnClickListener(this)
        binding!!.callOfficeLayout.setOnClickListener(this)
        binding!!.callIgoLayout.setOnClickListener(this)
        binding!!.root.setOnClickListener(this)

    }

    /**
     * Views are compared by identity, and any view not matched here is ignored.
     */
    override fun onClick(v: View?) {
        binding?.let {
            when {
                v == it.callDriverLayout -> {
                    callNumber(booking.driverTelephoneNumber)
                }
                v == it.callOfficeLayout -> {
                    // The office row's visibility is never changed here, and its number comes from
                    // settings instead of the booking.
                    callNumber(SettingsController.getTelephone())
                }
                v == it.callIgoLayout -> {
                    callNumber(booking.vendorPhone)
                }
                v == it.root -> {
                    hide()
                }
            }
        }
    }

    /**
     * Dials and then hides, even when the number is null.
     */
    private fun callNumber(number: String?) {
        presentationController.dialNumber(number)
        hide()
    }


}
