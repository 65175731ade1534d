/*
 * Lists the user's payment methods so one can be chosen for the current booking or the methods
 * managed, and lets a card be added. The list is requested in onStart through
 * ProfileController.refreshPaymentMethods and rebuilt from each PaymentMethodList event in
 * handlePaymentMethodsUpdated. The success events for deleting a method, saving a card or setting
 * the default type each call GetPaymentMethods.perform() again, while card-saving errors show a
 * titled message. The flags read in onCreate shape the adapter built in onViewCreated. Picking a
 * row stores it in bookingController, loads travel programs or recalculates, then navigates back.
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
import androidx.transition.Visibility

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetPaymentMethods
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.bugsee.library.Bugsee

import com.caronaapp.rs.R

import app.address.BaseBindingFragment
import app.model.InsetEvent
import app.model.MyPosStoreCardError
import app.model.PaymentMethodDeleted
import app.model.SaveJudoCardSuccess
import app.model.SaveMyPosCardError
import app.model.SaveMyPosCardSuccess
import app.model.PaymentMethodList
import app.model.DefaultPaymentTypeResponse
import app.model.ShowMapEvent
import app.ui.bookingadapters.PaymentMethodAdapter
import app.ui.databinding.SelectPaymentScreenBinding
import app.ui.helpers.ViewHelpers

import org.greenrobot.eventbus.Subscribe

class SelectPaymentFragment : BaseBindingFragment<SelectPaymentScreenBinding>(), View.OnClickListener {

    /**
     * Reused across updates: it is cleared and refilled with the in-use methods on each list
     * event, then handed to the adapter.
     */
    val paymentMethods: ArrayList<GetPaymentMethodsContent> = ArrayList()
    var adapter: PaymentMethodAdapter? = null
    /**
     * Read from arguments in onCreate and false when absent. They are passed to the adapter when
     * the view is built, so they must be set before onViewCreated.
     */
    var allowCash = false
    var allowAccount = false
    var manage = false

    @Subscribe
    fun handleEventInset(eventInset: InsetEvent?) {
        if (binding != null && presentationController.insets != null) {
            ViewHelpers.applyPaddingWithInset(
                presentationController.insets,
                binding!!.root,
                0, 0, 0
            )
        }
    }

    @Subscribe
    fun handleMyPosStoreCardOnActivityResultError(eventMyPosStoreCardOnActivityResultError: MyPosStoreCardError) {
        // Both MyPos failure events show the same failed-to-add message, and neither asks for the
        // list again.
        presentationController.showTitledMessage(getString(R.string.custom_credit_card_failed_to_add),
            getString(R.string.error_check_and_try_again))
    }

    @Subscribe
    fun handlePaymentMethodDeleted(eventPaymentMethodDeleted: PaymentMethodDeleted?) {
        // Records a successful deletion with Bugsee, then asks for the list again so the deleted
        // method drops out.
        Bugsee.event("connectionDeletePaymentMethod", HashMap<String, Any>().apply { this["isSuccessful"] = true })
        GetPaymentMethods.perform()
    }

    @Subscribe
    fun handlePaymentMethodsUpdated(eventPaymentMethodsUpdated: PaymentMethodList) {
        // When content is null the event is ignored, and the old list and the confirm button's
        // visibility stay as they were.
        eventPaymentMethodsUpdated.content?.let {
            paymentMethods.clear()
            for (content in it) {
                // Only methods flagged isInUse reach the adapter.
                if (content.isInUse) {
                    paymentMethods.add(content)
                }
            }
            adapter!!.updateData(paymentMethods)
            // The confirm button is shown only when a payment method of type 2 is present
            var myPoz = false
            if (!it.isEmpty()) {
                // This scan covers the whole content, not the in-use subset. Example: with A of
                // type 1 in use and B of type 2 not in use, the adapter shows only A, yet the
                // confirm button becomes visible.
                for (content in it) {
                    if (content.paymentMethodType == 2) {
                        myPoz = true
                        break
                    }
                }
            }
            if (myPoz) {
                binding!!.selectPaymentConfirm.visibility = View.VISIBLE
            } else {
                binding!!.selectPaymentConfirm.visibility = View.GONE
            }
        }
    }

    @Subscribe
    fun handleSaveJudoPayCreditCard(judoPayCreditCardSuccess: SaveJudoCardSuccess?) {
        // A Judo card was saved: it is logged to Bugsee and the list is requested again so the new
        // card appears.
        Bugsee.event("connectionSaveJudoPayCreditCardUsingToken", HashMap<String, Any>().apply { this["isSuccessful"] = true })
        GetPaymentMethods.perform()
    }

    @Subscribe
    fun handleSaveMyPosCreditCard(eventSaveMyPosCreditCardError: SaveMyPosCardError) {
        presentationController.showTitledMessage(getString(R.string.custom_credit_card_failed_to_add),
            getString(R.string.error_check_and_try_again))
    }

    @Subscribe
    fun handleSaveMyPosCreditCard(eventSaveMyPosCreditCardSuccess: SaveMyPosCardSuccess) {
        // A MyPos card was saved: the list is requested again, without a Bugsee event.
        GetPaymentMethods.perform()
    }

    @Subscribe
    fun handleSetDefaultPaymentTypeResponse(eventSetDefaultPaymentTypeResponse: DefaultPaymentTypeResponse?) {
        // The default type changed, so the list is read again to show it.
        GetPaymentMethods.perform()
    }

    override fun onClick(v: View?) {
        if (binding == null) {
            return
        }
        if (v == binding!!.selectPaymentConfirm) {
            val bundle = Bundle()
            // The confirm button opens the add-card screen. It passes the profile user name under
            // the newEmail key, along with the telephone.
            bundle.putString("newEmail", ProfileController.profile.userName)
            bundle.putString("telephone", ProfileController.profile.telephone)
            presentationController.showAddCard(bundle, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = argumentsOrCreate
        allowCash = arguments.getBoolean("allowCash")
        allowAccount = arguments.getBoolean("allowAccount")
        manage = arguments.getBoolean("manage")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        binding = SelectPaymentScreenBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning to the screen asks for the methods again.
        ProfileController.refreshPaymentMethods()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleEventInset(null)

        // The row callback reads the old payment type before storing the new method, so the two
        // can be compared afterwards.
        adapter = PaymentMethodAdapter(requireContext(), allowCash,
            allowAccount, manage) { paymentMethodContent ->
                val paymentTypeOld = bookingController.selectedPaymentMethod.paymentType
                bookingController.paymentMethod = paymentMethodContent
                // If the booking's vehicle specification id is not found in settings,
                // applyVehicleSpecification is called once the new method is set.
                if (SettingsController.findVehicleSpecificationById(bookingController.vehicleSpecificationId) == null) bookingController.applyVehicleSpecification()
                val paymentTypeNew = bookingController.paymentMethod.paymentType
                // A travel booking that has no travel programs loads them here instead of
                // recalculating the quote.
                if (bookingController.isTravelBooking && !bookingController.hasTravelPrograms()) {
                    bookingController.loadTravelPrograms()
                } else {
                    // A recalculation is flagged only when the payment type changed. Switching
                    // between two methods of the same type sets it to false before
                    // recalculateQuote runs.
                    bookingController.needsRecalculation = paymentTypeOld != paymentTypeNew
                    bookingController.recalculateQuote()
                }

                // Leaves the screen after every pick, whichever branch ran.
                navigateBack()
             }
        binding!!.paymentRecyclerView.adapter = adapter
        binding!!.paymentRecyclerView.layoutManager = LinearLayoutManager(context)
        binding!!.selectPaymentConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.selectPaymentConfirm.isSelected = true
        binding!!.selectPaymentConfirm.isEnabled = true
        binding!!.selectPaymentConfirm.setOnClickListener(this)

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ShowMapEvent(false)
    }

    override val fragmentName: String get() = "SelectPaymentFragment"

    override fun setupTransitions() {
        // The local sets share names with the fragment's enterTransition and exitTransition
        // properties, so those properties are assigned through this.
        val enterTransition = TransitionSet()
        var transition: Visibility = Slide(Gravity.TOP)
        transition.addTarget(R.id.txtSelectPaymentTitleText)
        transition.duration = 350
        // This slide moves both the title and the whiteCover view in from the top, over 350 ms.
        transition.addTarget(R.id.whiteCover)
        transition.interpolator = DecelerateInterpolator()
        enterTransition.addTransition(transition)
        transition = Fade()
        transition.addTarget(R.id.paymentRecyclerView)
        transition.duration = 350
        transition.interpolator = DecelerateInterpolator()
        enterTransition.addTransition(transition)
        transition = Slide(Gravity.BOTTOM)
        transition.addTarget(R.id.selectPaymentConfirm)
        transition.duration = 350
        transition.interpolator = DecelerateInterpolator()
        enterTransition.addTransition(transition)
        this.enterTransition = enterTransition
        reenterTransition = enterTransition

        // Exit and return share one set, each part 350 ms. Its top slide targets only the title,
        // not whiteCover, and the list fade decelerates while both slides accelerate.
        val exitTransition = TransitionSet()
        transition = Slide(Gravity.TOP)
        transition.addTarget(R.id.txtSelectPaymentTitleText)
        transition.duration = 350
        transition.interpolator = AccelerateInterpolator()
        exitTransition.addTransition(transition)
        transition = Fade()
        transition.addTarget(R.id.paymentRecyclerView)
        transition.duration = 350
        transition.interpolator = DecelerateInterpolator()
        exitTransition.addTransition(transition)
        transition = Slide(Gravity.BOTTOM)
        transition.addTarget(R.id.selectPaymentConfirm)
        transition.duration = 350
        transition.interpolator = AccelerateInterpolator()
        exitTransition.addTransition(transition)
        returnTransition = exitTransition
        this.exitTransition = exitTransition
    }
}
