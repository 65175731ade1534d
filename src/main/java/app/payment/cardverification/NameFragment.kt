package app.payment.cardverification

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.caronaapp.rs.R

import app.address.BaseBindingFragment
import app.events.TextWatcherAdapter
import app.model.HideToastEvent
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.NameBinding
import app.ui.helpers.ViewHelpers

import org.greenrobot.eventbus.Subscribe

import java.util.regex.Pattern

class NameFragment : BaseBindingFragment<NameBinding>(), TextView.OnEditorActionListener, View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NameBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (binding!!.nameConfirm.isEnabled) {
                submitName()
                return true
            }
        }
        return false
    }

    private var namePattern: Pattern? = null


    override val fragmentName: String get() {
        return "NameFragment"
    }


    private val nameWatcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
            HideToastEvent(true)
            binding!!.nameConfirm.isEnabled = binding!!.nameFirstName.length > 1 && binding!!.nameLastName.length > 1
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handleEventInset(null)
        namePattern = Pattern.compile("^[^0-9]{2,}\$")

        binding!!.nameFirstName.setCustomTextWatcher(nameWatcher)
        binding!!.nameLastName.setCustomTextWatcher(nameWatcher)
        binding!!.nameLastName.setCustomEditorAction(this)

        binding!!.nameConfirm.setCardBackgroundColor(SettingsController.createButtonColorStateList())
        binding!!.nameConfirm.isSelected = true
        binding!!.nameConfirm.setOnClickListener(this)
        binding!!.nameConfirm.isEnabled = false
        if (savedInstanceState == null) {
            if (argumentsOrCreate.containsKey("firstName"))
                binding!!.nameFirstName.text = argumentsOrCreate.getString("firstName", "")

            if (argumentsOrCreate.containsKey("lastName"))
                binding!!.nameLastName.text = argumentsOrCreate.getString("lastName", "")
        }

        if (SettingsController.getTelephoneValidationMethod().isNone || SettingsController.getTelephoneValidationMethod().isEmail) {
            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        } else
            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

        ShowMapEvent(false)
    }

    override fun navigateBack() {
        if (isVisible) {
            val method = SettingsController.getTelephoneValidationMethod()
            if (method.isNone || method.isEmail) {

                Utility.hideKeyboard(binding!!.root)
                super.navigateBack()
            } else {
                requireActivity().moveTaskToBack(true)
            }
        }

    }
    @Subscribe
    fun handleEventInset(insetEvent: InsetEvent?) {
        if(binding!=null &&  presentationController.insets!=null)
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
    }

    override fun setupTransitions() {
        val ids = intArrayOf(
                R.id.nameTitle,
                R.id.nameDescription,
                R.id.nameFirstName,
                R.id.nameLastName,
                R.id.nameConfirm)

        Utility.setupTransitions(this, *ids)
    }

    override fun onClick(view: View?) {
        if(binding == null)
            return
        if (view == binding!!.nameConfirm)
            submitName()
    }

    private fun submitName() {
        Utility.hideKeyboard(binding!!.root)
        val firstName = binding!!.nameFirstName.text.trim().toString()
        val lastName = binding!!.nameLastName.text.trim().toString()

        val validFirstName = namePattern!!.matcher(firstName).matches()
        val validLastName = namePattern!!.matcher(lastName).matches()

        if (validFirstName && validLastName) {
            val bundle = argumentsOrCreate
            bundle.putString("firstName", firstName)
            bundle.putString("lastName", lastName)

            presentationController.showFragment(R.id.fragmentContainer, SignUpCredentialsFragment(), "SignUpCredentialsFragment", bundle)
        } else {
            presentationController.showMessage(R.string.error_name, R.string.error_check_and_try_again)
            binding!!.nameFirstName.setError(if (validFirstName) null else "")
            binding!!.nameLastName.setError(if (validLastName) null else "")
        }
    }


}
