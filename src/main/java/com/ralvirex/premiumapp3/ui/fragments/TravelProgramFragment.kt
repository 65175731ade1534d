/*
 * Shows the account's travel programs as a vertical list and passes the program the user taps to
 * the presentation controller. onCreateView creates the view binding, and onViewCreated then fills
 * the list and applies any insets already known. After that, each InsetEvent from the event bus
 * pads the root view by the current insets. setupTransitions defines slide-and-fade animations for
 * the title, cover and list as the screen is entered or left.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.ui.databinding.TravelProgramBinding
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.bookingadapters.TravelProgramAdapter
import app.ui.helpers.ViewHelpers
import app.address.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

class TravelProgramFragment : BaseBindingFragment<TravelProgramBinding>() {

    override val fragmentName = "TravelProgramFragment"

    /**
     * The event argument is ignored, because the insets are read from presentationController.
     * Nothing happens until both a binding and stored insets exist, so an early event or a null
     * argument is harmless.
     */
    @Subscribe fun handleEventInset(event: InsetEvent?) {
        binding?.let {
            if (presentationController.insets != null) {
                ViewHelpers.applyPaddingWithInset(presentationController.insets, it.root, 0, 0, 0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TravelProgramBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so this assertion cannot fail here.
        return binding!!.root
    }

    /**
     * handleEventInset is called with null so that insets stored before this view existed are
     * applied at once, without waiting for the next InsetEvent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // insets
        handleEventInset(null)

        // recycler view

        val adapter = TravelProgramAdapter(bookingController.accountTravelPrograms) {
            // Each tap on a row forwards that row's travel program to the presentation controller.
            presentationController.onTravelProgramSelected(it)
        }

        binding!!.travelProgramRecyclerView.adapter = adapter
        binding!!.travelProgramRecyclerView.layoutManager = LinearLayoutManager(context)

        // actionbar

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        ShowMapEvent(false)
    }

    override fun setupTransitions() {
        // On entry, the title and whiteCover slide in from the top while the list fades in, all
        // over 350 ms and easing to a stop.
        enterTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtTravelProgramTitleText)
                addTarget(R.id.whiteCover)
                duration = 350L
                interpolator = DecelerateInterpolator()
            })

            addTransition(Fade().apply {
                addTarget(R.id.travelProgramRecyclerView)
                duration = 350L
                interpolator = DecelerateInterpolator()
            })
        }
        // The same set is reused when the user comes back to this screen from one opened on top of
        // it.
        reenterTransition = enterTransition

        // On exit, only the title slides away, speeding up as it goes, while the list fades.
        // whiteCover has no exit animation.
        exitTransition = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtTravelProgramTitleText)
                duration = 350L
                interpolator = AccelerateInterpolator()
            })

            addTransition(Fade().apply {
                addTarget(R.id.travelProgramRecyclerView)
                duration = 350L
                interpolator = DecelerateInterpolator()
            })
        }
        returnTransition = exitTransition

    }
}
