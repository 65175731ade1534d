package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import app.address.BaseBindingFragment
import app.model.MapMarkerClick
import app.model.MeetingPointMoving
import app.model.ShowMapEvent
import app.model.PickupAddressSelected
import app.ui.databinding.MeetingPointBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import org.greenrobot.eventbus.Subscribe

/**
 * The pickup (an airport, a station...) has set places to meet the driver: one is chosen and
 * becomes the pickup, then the booking goes on (PickupAddressSelected).
 */
class MeetingPointFragment : BaseBindingFragment<MeetingPointBinding>(), View.OnClickListener {
    private var meetingPoints: List<AppAddress> = emptyList()

    override val fragmentName: String get() = "MeetingPointFragment"

    /** A meeting point's marker was tapped on the map: it is chosen. */
    @Subscribe
    fun handleMapMarkerClick(event: MapMarkerClick) {
        val binding = binding ?: return
        // Markers are indexed like meetingPoints; an index out of range is ignored.
        if (event.index in meetingPoints.indices) {
            // Checking fires the change listener, which enables confirm.
            binding.meetingPointList.check(binding.meetingPointList.getChildAt(event.index).id)
        }
    }

    /** The map is being moved: the choice can only be confirmed once one is made. */
    @Subscribe
    fun handleMapMoving(event: MeetingPointMoving) {
        updateConfirm()
    }

    private fun updateConfirm() {
        val binding = binding ?: return
        // NO_ID means nothing is checked.
        binding.meetingPointConfirm.isEnabled = binding.meetingPointList.checkedRadioButtonId != View.NO_ID
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MeetingPointBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getBinding()
        // Without a pickup or its meeting points the list stays empty and confirm stays disabled.
        meetingPoints = bookingController.pickupAddress?.meetingPoints ?: emptyList()
        // Buttons are added in list order, so a button's index is its point's index in
        // meetingPoints.
        for (point in meetingPoints) {
            binding.meetingPointList.addView(RadioButton(requireContext()).apply {
                // RadioGroup checks by id, so each button needs its own.
                id = View.generateViewId()
                text = point.addressLines
            })
        }
        binding.meetingPointList.setOnCheckedChangeListener { _, _ -> updateConfirm() }
        binding.meetingPointConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding.meetingPointConfirm.isEnabled = false
        binding.meetingPointConfirm.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override fun onClick(v: View?) {
        val binding = binding ?: return
        // Nothing checked gives -1, which the next line rejects.
        val checked = binding.meetingPointList.indexOfChild(binding.meetingPointList.findViewById(binding.meetingPointList.checkedRadioButtonId))
        if (checked !in meetingPoints.indices) return
        // The pickup is set before going back and before PickupAddressSelected is posted.
        bookingController.setPickupAddress(meetingPoints[checked])
        navigateBack()
        PickupAddressSelected()
    }

    override fun setupTransitions() {
        Utility.setupTransitions(this, R.id.meetingPointTitle, R.id.meetingPointScroll, R.id.meetingPointConfirm)
    }
}
