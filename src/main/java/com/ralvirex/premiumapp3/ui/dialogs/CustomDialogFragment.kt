/*
 * Base for dialogs that fade a bound view in and out by animating its alpha. It tracks a state
 * that runs HIDDEN, SHOWING, SHOWN, HIDING and back to HIDDEN. A subclass creates the binding in
 * onCreateView and fills it in bindEvent, and callers pass data through showEvent. A show that
 * arrives while a fade-out is running is kept in pendingEvent and replayed 300 ms after that fade
 * ends. The fragment registers with the event bus in onCreate when it is indexed, and onDestroy
 * unregisters it and drops the binding.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import app.presentation.PresentationController
import app.events.EventBus
import app.events.AnimatorListenerAdapter
import app.events.index.EventSubscriberIndex

abstract class CustomDialogFragment<T : ViewBinding?> : DialogFragment() {
    protected var state: DialogState? = null

    @JvmField
    protected var binding: T? = null
    /**
     * Holds data for a show requested during a fade-out. It is cleared once the dialog is shown or
     * hidden.
     */
    private var pendingEvent: Any? = null

    enum class DialogState {
        SHOWING, SHOWN, HIDING, HIDDEN
    }

    protected val presentationController: PresentationController =
        PresentationController.presentationController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not just while shown, so subscribers check
        // isShownOrShowing before touching views. Only dialogs with handlers in the index register:
        // EventBus refuses a subscriber without any.
        if (EventSubscriberIndex.SUBSCRIBER_INDEX.containsKey(javaClass)) {
            EventBus.register(this)
        }
        // Starting at HIDDEN means the first showEvent animates in at once.
        state = DialogState.HIDDEN
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
        // With binding null, animateIn does nothing and hide takes the immediate path.
        binding = null
    }

    abstract fun bindEvent(event: Any)

    open fun hide() {
        state = DialogState.HIDING
        // Fades only when a view exists and the fragment is visible and not hidden.
        if (binding != null && isVisible && !isHidden) {
            val anim = ObjectAnimator.ofFloat(binding?.root, "alpha", 0f)
            anim.duration = 300
            anim.addListener(hideAnimationListener)
            anim.start()
        } else {
            // Nothing to fade: it is hidden at once, and a show held for later is dropped.
            binding?.root?.visibility = View.GONE
            state = DialogState.HIDDEN
            pendingEvent = null
        }
    }

    /**
     * SHOWING also covers a show that is waiting behind a running fade-out.
     */
    val isShownOrShowing: Boolean
        get() = state == DialogState.SHOWN || state == DialogState.SHOWING

    fun showEvent(event: Any) {
        // From HIDDEN, SHOWING or SHOWN the dialog rebinds and fades in straight away. From HIDING
        // it only records the event, and the hide listener replays it when the fade-out ends.
        if (state != DialogState.HIDING) {
            pendingEvent = null
            animateIn(event)
        } else {
            state = DialogState.SHOWING
            pendingEvent = event
        }
    }

    private fun animateIn(event: Any?) {
        // Without a view or an event, nothing is bound and the state is left unchanged.
        if (binding != null && event != null) {
            bindEvent(event)
            state = DialogState.SHOWING
            val anim = ObjectAnimator.ofFloat(binding?.root, "alpha", 0f, 1f)
            anim.duration = 300
            anim.addListener(showAnimationListener)
            anim.start()
        }
    }

    private val hideAnimationListener: AnimatorListenerAdapter =
        object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The view may be gone already when the fragment was destroyed during the fade.
                binding?.root?.visibility = View.GONE
                // A state of SHOWING here means showEvent ran during this fade-out. A state of
                // HIDING means nothing is waiting to be shown.
                when (state) {
                    DialogState.HIDING -> {
                        state = DialogState.HIDDEN
                        pendingEvent = null
                    }
                    DialogState.SHOWING -> {
                        Handler().postDelayed(pendingShowRunnable, 300)
                    }
                    else -> {}
                }
            }
        }
    private val showAnimationListener: AnimatorListenerAdapter =
        object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding!!.root.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                state = DialogState.SHOWN
                pendingEvent = null
            }
        }
    private val pendingShowRunnable = Runnable {
        // The state is checked again because a hide during the 300 ms delay sets HIDING or HIDDEN,
        // which drops the replay.
        if (state == DialogState.SHOWING) {
            animateIn(pendingEvent)
        }
    }
}
