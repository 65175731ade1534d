/*
 * Shows the business's about screen: a title, an address and contact cards filled from the
 * translated settings, with each card hidden when its value is blank. onCreateView inflates the
 * view binding, and it must exist before onViewCreated fills it and registers the fragment as the
 * click listener for every card and link. onClick then sends each view to a mail chooser, a phone
 * call, a custom tab, an external URL or a child list fragment. Insets arrive as EventBus events
 * and are applied as padding. setupTransitions gives the top frame, the background and the links
 * matching enter and exit animations.
 */
package app.address

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.model.InsetEvent
import app.model.ShowMapEvent
import app.ui.databinding.AboutBinding
import app.ui.helpers.ViewHelpers
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.SettingsController
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

class AboutFragment : BaseBindingFragment<AboutBinding>(), View.OnClickListener {

    /**
     * Receives inset events from EventBus. The event itself is ignored and the current insets are
     * read from the presentation controller, so calling it with null, as onViewCreated does,
     * applies padding straight away. It is skipped while there is no view or no insets are known
     * yet.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null && null != presentationController.insets) {
            ViewHelpers.applyPaddingWithInset(presentationController.insets, binding!!.root, 0, 0, 0)
        }
    }

    override fun onClick(v: View?) {
        // Clicks can arrive after the view is destroyed, and without a binding there is nothing to
        // compare against, so they are dropped.
        if (binding == null) return

        // Compares the clicked view with each bound view in turn; a view not listed here does
        // nothing.
        when (v) {
            binding!!.email -> {
                val email = SettingsController.settings.translatedSettings.email
                // Uri.fromParts builds the mailto URI from the configured address. Any exception
                // while building or starting the chooser is swallowed, so the click then has no
                // effect.
                try {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val hostActivity = presentationController.activity
                    hostActivity.startActivity(Intent.createChooser(intent, hostActivity.getString(R.string.email_us)))
                } catch (_: Exception) {
                }

            }
            binding!!.phone -> {
                presentationController.callDefaultNumber()
            }
            binding!!.website -> {
                val url = SettingsController.settings.translatedSettings.website
                presentationController.openCustomTab(url)
            }
            binding!!.facebook -> {
                var url = SettingsController.settings.translatedSettings.facebook
                try {
                    val application = ApplicationInstance.instance!!
                    val manager = application.packageManager
                    // getPackageInfo throws NameNotFoundException when this package is absent,
                    // which moves control to the search below. The rewrite also needs the app to
                    // be enabled and its version code to be at least 3002850; other exceptions are
                    // not caught here.
                    val info = manager.getPackageInfo("com.facebook.katana", 0)
                    if (info.applicationInfo.enabled && info.versionCode >= 3002850) {
                        url = "fb://facewebmodal/f?href=$url"
                    }
                } catch (_: PackageManager.NameNotFoundException) {
                    val application = ApplicationInstance.instance!!
                    val manager = application.packageManager

                    var info: PackageInfo? = null
                    val packages = manager.getInstalledPackages(0)

                    // look for any other installed Facebook app
                    for (i in packages.indices) {
                        val packageName = packages[i].packageName
                        // Only packages whose name contains com.facebook and whose label is
                        // exactly Facebook qualify, and the first match ends the scan.
                        if (packageName.contains("com.facebook")) {
                            val name = manager.getApplicationLabel(packages[i].applicationInfo)
                            if (name == "Facebook") {
                                info = packages[i]
                                break
                            }
                        }
                    }

                    // Same enabled and version check as above. If no package matched, the URL
                    // stays as configured.
                    if (info != null && info.applicationInfo.enabled && info.versionCode >= 3002850) {
                        url = "fb://facewebmodal/f?href=$url"
                    }
                }

                presentationController.openUrl(url)
            }
            binding!!.twitter -> {
                val url = SettingsController.settings.translatedSettings.twitter
                presentationController.openUrl(url)
            }
            // The cities and credits entries replace the fragment container's content with a list
            // screen, tagged with its class name.
            binding!!.viewIgo -> {
                presentationController.showFragment(R.id.fragmentContainer, CitiesListFragment(), "CitiesListFragment", null)
            }
            binding!!.viewCredits -> {
                presentationController.showFragment(R.id.fragmentContainer, CreditsListFragment(), "CreditsListFragment", null)
            }
            binding!!.viewTos -> {
                presentationController.openCustomTab(SettingsController.settings.translatedSettings.termsURL)
            }
            binding!!.viewPrivacyPolicy -> {
                presentationController.openCustomTab(SettingsController.settings.translatedSettings.privacyURL)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current insets immediately instead of waiting for the next inset event.
        handleEventInset(null)
        val settings = SettingsController.settings
        // binding is non-null here because onCreateView assigned it before this callback.
        binding!!.appTitle.text = settings.translatedSettings.appTitle
        binding!!.address.text = settings.translatedSettings.businessAddress

        // Each contact card is shown only when its value is neither null nor blank, so an
        // unconfigured channel cannot be clicked.
        val telephone = SettingsController.getTelephone()
        binding!!.phone.visibility = if (telephone.isNullOrBlank()) View.GONE else View.VISIBLE
        val email = SettingsController.settings.translatedSettings.email
        binding!!.email.visibility = if (email.isNullOrBlank()) View.GONE else View.VISIBLE
        val website = SettingsController.settings.translatedSettings.website
        binding!!.website.visibility = if (website.isNullOrBlank()) View.GONE else View.VISIBLE
        val facebook = SettingsController.settings.translatedSettings.facebook
        binding!!.facebook.visibility = if (facebook.isNullOrBlank()) View.GONE else View.VISIBLE
        val twitter = SettingsController.settings.translatedSettings.twitter
        binding!!.twitter.visibility = if (twitter.isNullOrBlank()) View.GONE else View.VISIBLE
        // The cities entry needs both a national app and at least one national city; otherwise its
        // container is hidden.
        binding!!.igoContainer.visibility = if (SettingsController.isNationalApp() && !SettingsController.getNationalAppCities().isEmpty()) View.VISIBLE else View.GONE

        // Contact cards are tinted with the configured primary colour.
        binding!!.twitter.setCardBackgroundColor(SettingsController.primaryColour)
        binding!!.facebook.setCardBackgroundColor(SettingsController.primaryColour)
        binding!!.website.setCardBackgroundColor(SettingsController.primaryColour)
        binding!!.phone.setCardBackgroundColor(SettingsController.primaryColour)
        binding!!.email.setCardBackgroundColor(SettingsController.primaryColour)

        // Listeners are registered for every entry, including hidden ones; onClick tells them
        // apart by comparing the view.
        binding!!.phone.setOnClickListener(this)
        binding!!.email.setOnClickListener(this)
        binding!!.website.setOnClickListener(this)
        binding!!.facebook.setOnClickListener(this)
        binding!!.twitter.setOnClickListener(this)
        binding!!.viewIgo.setOnClickListener(this)
        binding!!.viewCredits.setOnClickListener(this)
        binding!!.viewTos.setOnClickListener(this)
        binding!!.viewPrivacyPolicy.setOnClickListener(this)

        ShowMapEvent(false)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = AboutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Constant name this screen reports to the base class.
     */
    override val fragmentName: String get() = "AboutFragment"

    override fun setupTransitions() {
        // All six transitions share this 350 ms duration, so the three parts move together.
        val duration: Long = 350
        // On entering, the top frame slides in from the top, the background fades in and the links
        // slide up from the bottom, each decelerating to a stop.
        val enterTransitionSet = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                setDuration(duration)
                addTarget(R.id.aboutTopFrame)
                interpolator = DecelerateInterpolator()
            })
            addTransition(Fade().apply {
                setDuration(duration)
                addTarget(R.id.aboutBg)
                interpolator = DecelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                setDuration(duration)
                addTarget(R.id.links)
                interpolator = DecelerateInterpolator()
            })
        }
        // The same set is used when this screen comes back into view after one pushed on top of it
        // is removed.
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        // Leaving mirrors entering, with the same targets and edges but accelerating out.
        val exitTransitionSet = TransitionSet().apply {
            addTransition(Slide(Gravity.TOP).apply {
                setDuration(duration)
                addTarget(R.id.aboutTopFrame)
                interpolator = AccelerateInterpolator()
            })
            addTransition(Fade().apply {
                setDuration(duration)
                addTarget(R.id.aboutBg)
                interpolator = AccelerateInterpolator()
            })
            addTransition(Slide(Gravity.BOTTOM).apply {
                setDuration(duration)
                addTarget(R.id.links)
                interpolator = AccelerateInterpolator()
            })
        }
        // Used both when another screen replaces this one and when this one is popped.
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }

}
