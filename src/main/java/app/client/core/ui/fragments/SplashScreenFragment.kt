package app.client.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.address.BaseBindingFragment
import app.model.PreferencesDownloaded
import app.presentation.PreferenceStore
import app.ui.databinding.SplashScreenBinding
import com.caronaapp.rs.R
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import org.greenrobot.eventbus.Subscribe

/**
 * Shown while the start-up checks take longer than the loading overlay waits: the settings, the
 * operator check and the automatic sign-in. Once the settings are in, the start state is worked out
 * again.
 */
class SplashScreenFragment : BaseBindingFragment<SplashScreenBinding>() {
    override val fragmentName: String = "SplashScreenFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SplashScreenBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val translatedSettings = SettingsController.settings.translatedSettings
        getBinding().splashTitle.text = translatedSettings.appTitle.ifEmpty { getString(R.string.premium_app_name) }
        getBinding().splashSlogan.text = translatedSettings.appTagLine
        getBinding().splashStatus.setText(R.string.splash_loading_settings)
    }

    @Subscribe
    fun handleEventPreferencesDownloaded(event: PreferencesDownloaded) {
        binding?.splashStatus?.setText(if (PreferenceStore.isAutoLoginAvailable()) R.string.splash_signing_in else R.string.empty)
        ServiceController.updateUiState()
    }

    @Subscribe
    fun handleLoginEvent(event: EVENT_LOGIN_RESPONSE) {
        if (event.isError) {
            binding?.splashStatus?.setText(if (event.isNetworkError) R.string.no_internet_connection else R.string.splash_sign_in_failed)
        }
    }

    override fun setupTransitions() {
        // The splash appears and goes without transitions
    }
}
