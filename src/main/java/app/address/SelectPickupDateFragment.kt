/*
 * Lets the user pick a pickup date and time, or choose the option that stores no time, and writes
 * the choice to bookingController before leaving the screen. pickupDate holds the working value.
 * While it is null, the labels show the current date and time in the booking's time zone, and
 * refreshTask redraws them once a minute. Tapping the date or time row opens a picker whose
 * listener receives this fragment. One card commits the chosen time, another commits null, and
 * both return to the flight pickup screen when it is on the stack. The working value and dateSet
 * survive recreation through the saved instance state.
 */
package app.address

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.caronaapp.rs.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsTextView
import app.ui.databinding.ThreeRowCardBinding
import app.model.ColoredMessage
import app.model.InsetEvent
import app.model.ShowMapEvent
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SelectPickupDateFragment : BaseBindingFragment<ThreeRowCardBinding>(),
    View.OnClickListener {
    override val fragmentName: String = "SelectPickupDateFragment"

    /**
     * Null means no specific time has been chosen; updatePickupDisplay writes it and redraws the
     * labels in the same call.
     */
    var pickupDate: Calendar? = null
    lateinit var animErrorShake: TranslateAnimation
    /**
     * This flag alone decides whether the confirm card is enabled; it is saved and restored with
     * the instance state.
     */
    var dateSet = false

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so
     * refreshTask runs there.
     */
    val handler = Handler()
    val refreshTask: Runnable = object : Runnable {
        override fun run() {
            // Returning without reposting ends the repeat once the view is gone.
            if (binding == null) {
                return
            }

            // Only the "now" display needs refreshing every minute.
            if (pickupDate == null) {
                updatePickupDisplay(pickupDate)
            }
            // Reschedules itself, so the single post in onViewCreated keeps it running until the
            // view is destroyed.
            handler.postDelayed(this, TimeUnit.MINUTES.toMillis(1))
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding == null || presentationController.insets == null) {
            return
        }

        binding!!.root.setPadding(
            0,
            presentationController.insets!!.systemWindowInsetTop,
            0,
            0
        )
    }

    override fun onClick(v: View?) {
        if (binding == null) return

        if (v === binding!!.secondRow) {
            // The picker opens on the working date, or on today in the booking's time zone when
            // none is chosen.
            var cal = pickupDate

            if (cal == null) {
                cal = Calendar.getInstance(bookingController.timeZone)
            }

            val dialog = DatePickerDialog.newInstance(
                DatePickerListener(this),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal[Calendar.DAY_OF_MONTH]
            )
            // Dates before today in the booking's time zone cannot be picked.
            dialog.setMinDate(Calendar.getInstance(bookingController.timeZone))

            // maxDate is one year from now in the booking's time zone, for example 2 March of the next
            // year when today is 2 March.
            val maxDate = Calendar.getInstance(bookingController.timeZone)
            maxDate.add(Calendar.YEAR, 1)

            dialog.setMaxDate(maxDate)
            dialog.setAccentColor(SettingsController.primaryColour)
            dialog.show(
                parentFragmentManager,
                "DatePickerDialog"
            )
        } else if (v === binding!!.thirdRow) {
            var cal = pickupDate
            if (cal == null) {
                cal = Calendar.getInstance(bookingController.timeZone)
            }

            // Like DatePickerListener above, the listener is given this fragment, which is how
            // picker results reach it.
            val listener = TimeListener(this)
            val hourOfDay = cal[Calendar.HOUR_OF_DAY]
            val minute = cal[Calendar.MINUTE]
            // The picker follows the device's 12 or 24 hour setting.
            val is24HourFormat = DateFormat.is24HourFormat(context)
            val timePicker = TimePickerDialog.newInstance(listener, hourOfDay, minute, is24HourFormat)

            timePicker.setTitle("")
            timePicker.setOkText(R.string.mdtp_ok)
            timePicker.setCancelText(R.string.mdtp_cancel)

            // Below Android M (API 23) the older picker layout is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                timePicker.setVersion(TimePickerDialog.Version.VERSION_1)
            } else {
                timePicker.setVersion(TimePickerDialog.Version.VERSION_2)
            }

            val colour = SettingsController.primaryColour

            // Alpha is forced to 255, so a translucent primary colour such as 0x80FF0000 becomes
            // the opaque 0xFFFF0000.
            timePicker.setAccentColor(Color.argb(
                255,
                Color.red(colour),
                Color.green(colour),
                Color.blue(colour)
            ))

            timePicker.show(
                parentFragmentManager,
                "TimePickerDialog"
            )
        } else if (v === binding!!.thirdCard) {
            // A time that DateUtility.isAsap accepts cannot be confirmed here; instead of leaving,
            // the user gets a red message, a red outline on the first card and a shake.
            if (!DateUtility.isAsap(pickupDate)) {
                bookingController.setPickupTime(pickupDate)
                // When the flight pickup screen is on the stack, the fragment returns straight to
                // it, passing 1 to popBackStackTo, rather than only dropping this screen.
                if (presentationController.fragmentManager()
                        .findFragmentByTag("SelectFlightPickupFragment") != null
                ) {
                    presentationController.popBackStackTo("SelectFlightPickupFragment", 1)
                } else {
                    presentationController.popBackStack()
                }
            } else {
                ColoredMessage(
                    R.string.date_time_failed,
                    R.string.date_time_failed_msg,
                    R.color.red,
                    5000
                )
                binding!!.firstCard.setStrokeColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red
                    )
                )
                binding!!.firstCard.startAnimation(animErrorShake)
            }
        } else if (v === binding!!.secondCard) {
            // Stores a null pickup time and leaves the same way as the confirm path above.
            bookingController.setPickupTime(null)
            if (presentationController.fragmentManager()
                    .findFragmentByTag("SelectFlightPickupFragment") != null
            ) {
                presentationController.popBackStackTo("SelectFlightPickupFragment", 1)
            } else {
                presentationController.popBackStack()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.select_pickup_date_screen, container, false)
        // missingId tracks the view being looked up, so the exception names the first absent ID;
        // all fourteen child views must exist before the binding is built.
        var missingId = R.id.addDateCard
        val addDateCard = view.findViewById<MaterialCardView?>(R.id.addDateCard)
        if (addDateCard != null) {
            missingId = R.id.asapIcon
            val asapIcon = view.findViewById<IconicsTextView?>(R.id.asapIcon)
            if (asapIcon != null) {
                missingId = R.id.confirmAsapPick
                val confirmAsapPick = view.findViewById<MaterialCardView?>(R.id.confirmAsapPick)
                if (confirmAsapPick != null) {
                    missingId = R.id.dateArrow
                    val dateArrow = view.findViewById<IconicsTextView?>(R.id.dateArrow)
                    if (dateArrow != null) {
                        missingId = R.id.dateLayout
                        val dateLayout = view.findViewById<RelativeLayout?>(R.id.dateLayout)
                        if (dateLayout != null) {
                            missingId = R.id.dateTitle
                            val dateTitle = view.findViewById<TextView?>(R.id.dateTitle)
                            if (dateTitle != null) {
                                missingId = R.id.dateValue
                                val dateValue = view.findViewById<TextView?>(R.id.dateValue)
                                if (dateValue != null) {
                                    missingId = R.id.orAsap
                                    val orAsap = view.findViewById<TextView?>(R.id.orAsap)
                                    if (orAsap != null) {
                                        missingId = R.id.timeArrow
                                        val timeArrow = view.findViewById<IconicsTextView?>(R.id.timeArrow)
                                        if (timeArrow != null) {
                                            missingId = R.id.timeConfirm
                                            val timeConfirm = view.findViewById<MaterialCardView?>(R.id.timeConfirm)
                                            if (timeConfirm != null) {
                                                missingId = R.id.timeLayout
                                                val timeLayout = view.findViewById<RelativeLayout?>(R.id.timeLayout)
                                                if (timeLayout != null) {
                                                    missingId = R.id.timeTitle
                                                    val timeTitle = view.findViewById<TextView?>(R.id.timeTitle)
                                                    if (timeTitle != null) {
                                                        missingId = R.id.timeValue
                                                        val timeValue = view.findViewById<TextView?>(R.id.timeValue)
                                                        if (timeValue != null) {
                                                            missingId = R.id.txtSelectDateTitleText
                                                            val titleText = view.findViewById<TextView?>(R.id.txtSelectDateTitleText)
                                                            if (titleText != null) {
                                                                // Argument order must match ThreeRowCardBinding's
                                                                // constructor; the cast throws if the layout root is
                                                                // not a RelativeLayout.
                                                                binding =
                                                                    ThreeRowCardBinding(
                                                                        view as RelativeLayout,
                                                                        addDateCard,
                                                                        asapIcon,
                                                                        confirmAsapPick,
                                                                        dateArrow,
                                                                        dateLayout,
                                                                        dateTitle,
                                                                        dateValue,
                                                                        orAsap,
                                                                        timeArrow,
                                                                        timeConfirm,
                                                                        timeLayout,
                                                                        timeTitle,
                                                                        timeValue,
                                                                        titleText
                                                                    )
                                                                return binding!!.root
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        // Removed before super clears binding, so no pending refresh is left queued for a
        // destroyed view.
        handler.removeCallbacks(refreshTask)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as a nullable Long in milliseconds so an unset time comes back as null; the time
        // zone is not saved and is taken again from bookingController on restore.
        outState.putSerializable("TIME", if (pickupDate != null) pickupDate!!.getTimeInMillis() else null)
        outState.putBoolean("DATE_SET", dateSet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val timeZone: TimeZone?
        super.onViewCreated(view, savedInstanceState)

        // Starts from the controller's stored time; a saved non-null value replaces it, while a
        // saved null keeps the controller's value.
        pickupDate = bookingController.pickupTime

        if (savedInstanceState != null) {
            dateSet = savedInstanceState.getBoolean("DATE_SET", false)
            var savedTime = savedInstanceState.getSerializable("TIME") as Long?
            if (savedTime != null) {
                timeZone = bookingController.timeZone
                val savedDate: Calendar = Calendar.getInstance(timeZone)
                savedDate.setTimeInMillis(savedTime)

                pickupDate = savedDate
            }
        }

        // Runs after binding exists and after dateSet is restored, because it sets the confirm
        // card's enabled state from dateSet.
        updatePickupDisplay(pickupDate)
        binding!!.firstIcon.text = RalvirexIcons.Icon.aci_asap.formattedName
        handleEventInset(null)

        binding!!.secondRow.setOnClickListener(this)
        binding!!.thirdRow.setOnClickListener(this)
        binding!!.secondCard.setOnClickListener(this)
        binding!!.thirdCard.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.thirdCard.setSelected(true)
        binding!!.thirdCard.setOnClickListener(this)
        EVENT_SET_ACTION_BAR_TITLE()
        ShowMapEvent(false)
        // With Animation.ABSOLUTE (0) types, the card moves along x between -6 and 6 pixels and
        // not at all along y; CycleInterpolator(3) makes it swing three times within the 500 ms.
        animErrorShake = TranslateAnimation(0, -6.0F, 0, 6.0F, 0, 0.0F, 0, 0.0F)
        animErrorShake.setDuration(500)
        animErrorShake.setInterpolator(CycleInterpolator(3.0f))

        // The first run is aimed one second past the next minute: at second 45 the delay is 60 -
        // 45 + 1 = 16 s, and at second 0 it is 61 s.
        val second = Calendar.getInstance(bookingController.timeZone).get(Calendar.SECOND)
        handler.postDelayed(refreshTask, TimeUnit.SECONDS.toMillis((60 - second + 1).toLong()))
    }

    override fun setupTransitions() {
        // Title, date card and time confirm card slide in from the top and the two lower views
        // from the bottom, each starting 350 ms after the transition begins and lasting 350 ms;
        // exits use the same targets with no delay and an accelerating curve.
        val enterTransitionSet = TransitionSet()
        val topSlide = Slide(Gravity.TOP)
        topSlide.addTarget(R.id.txtSelectDateTitleText)
        topSlide.addTarget(R.id.addDateCard)
        topSlide.addTarget(R.id.timeConfirm)
        topSlide.setStartDelay(350)
        topSlide.setDuration(350)
        topSlide.setInterpolator(DecelerateInterpolator())
        enterTransitionSet.addTransition(topSlide)
        val bottomSlide = Slide(Gravity.BOTTOM)
        bottomSlide.addTarget(R.id.orAsap)
        bottomSlide.addTarget(R.id.confirmAsapPick)
        bottomSlide.setStartDelay(350)
        bottomSlide.setDuration(350)
        bottomSlide.setInterpolator(DecelerateInterpolator())
        enterTransitionSet.addTransition(bottomSlide)
        setEnterTransition(enterTransitionSet)
        setReenterTransition(enterTransitionSet)
        val exitTransitionSet = TransitionSet()
        val topSlideExit = Slide(Gravity.TOP)
        topSlideExit.addTarget(R.id.txtSelectDateTitleText)
        topSlideExit.addTarget(R.id.addDateCard)
        topSlideExit.addTarget(R.id.timeConfirm)
        topSlideExit.setDuration(350)
        topSlideExit.setInterpolator(AccelerateInterpolator())
        exitTransitionSet.addTransition(topSlideExit)
        val bottomSlideExit = Slide(Gravity.BOTTOM)
        bottomSlideExit.addTarget(R.id.orAsap)
        bottomSlideExit.addTarget(R.id.confirmAsapPick)
        bottomSlideExit.setDuration(350)
        bottomSlideExit.setInterpolator(AccelerateInterpolator())
        exitTransitionSet.addTransition(bottomSlideExit)
        setExitTransition(exitTransitionSet)
        setReturnTransition(exitTransitionSet)
    }

    /**
     * Replaces pickupDate as well as redrawing; with null both labels show the current moment in
     * the booking's time zone. Needs a non-null binding, which refreshTask checks before calling.
     */
    fun updatePickupDisplay(cal: Calendar?) {
        pickupDate = cal
        val now = Calendar.getInstance(bookingController.timeZone)
        binding!!.secondLabel.text = DateUtility.formatDate(pickupDate ?: now, bookingController.timeZone)
        binding!!.thirdLabel.text = DateUtility.formatTime(pickupDate ?: now, bookingController.timeZone)
        binding!!.thirdCard.isEnabled = dateSet
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }
}
