/*
 * Hosts the app's single screen container and decides what it shows: when a UIStateUpdated event
 * arrives, handleUIStateResponse reads ServiceController.uiState and swaps in the matching
 * fragment or runs the startup logo animation. onCreate either restores the saved fields or, on a
 * cold start, resets every shared controller and schedules ServiceStarter. onStart registers for
 * bus events, marks services ready and asks for a UI state; onStop undoes this. The remaining
 * handlers keep the navigation button, drawer lock, status bar, dimmer, toast and offline snackbar
 * in step with events. They also open bookings named by notification intents and finish Play
 * in-app updates and the stored-card result.
 */
package com.ralvirex.premiumapp3.ui.activities

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.AppPreferences
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses
import com.ralvirex.premiumapp3.feed.GetRecentAddresses
import com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PermissionsController.Modules
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.Settings
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.utils.DrawerManager
import com.caronaapp.rs.R
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import org.greenrobot.eventbus.Subscribe
import app.client.core.databinding.MainActivityBinding
import app.model.ColoredMessage
import app.model.ShowFooterEvent
import app.model.ConnectivityCheck
import app.model.MyPosStoreCardError
import app.model.HideToastEvent
import app.model.InsetEvent
import app.client.core.events.EVENT_LOAD_FINISHED
import app.client.core.events.EVENT_MAP_READY
import app.model.ModuleRequest
import app.model.BookingLoadFailed
import app.model.BookingSelection
import app.model.DialogConfig
import app.model.ShowNavigationFab
import app.model.UIStateUpdated
import app.presentation.CoverageChecker
import app.presentation.ImageLoader
import app.presentation.NetworkMonitor
import app.presentation.PreferenceStore
import app.presentation.PresentationController
import app.presentation.VehicleMapController
import app.presentation.ServiceStarter
import app.events.AnimationListenerAdapter
import app.events.AnimatorListenerAdapter
import app.events.CircleTransformation
import app.events.EventBus
import app.address.AppNotEnabledFragment
import app.address.BaseBindingFragment
import app.client.core.ui.fragments.SplashScreenFragment
import app.client.core.ui.fragments.VersionUpdateFragment
import app.payment.cardverification.LandingPageFragment
import app.client.core.ui.dialogs.ProfilePictureDialogFragment
import app.client.core.ui.widgets.NoInternetSnackBar
import java.util.ArrayList

class MainActivity : AppCompatActivity() {

	/**
	 * Inflated in onCreate; every event handler reads it, and handlers only run between onStart
	 * and onStop, after it is set.
	 */
	private lateinit var binding: MainActivityBinding

	/**
	 * Shared singletons; they are reset on a cold start in onCreate and again in onDestroy when
	 * the activity is finishing.
	 */
	private val bookingController = BookingController.getInstance()
	private val presentationController = PresentationController.getInstance()
	private val placeBookingController = PlaceBookingController.getInstance()

	/**
	 * Created in onCreate; onResume dereferences it with !!, which relies on onCreate having run
	 * first.
	 */
	private var appUpdateManager : AppUpdateManager? = null

	/**
	 * Booking id taken from a notification intent; the MAIN branch of handleUIStateResponse opens
	 * it and then sets it back to null.
	 */
	private var notificationBookingId : Int? = null
	/**
	 * True when the intent action is "event_rate_booking"; passed to showBooking together with
	 * notificationBookingId.
	 */
	private var showRating = false
	/**
	 * While true, the MAIN state does nothing; it is cleared by either handleBooking overload,
	 * which then requests a fresh UI state.
	 */
	private var loadingNotification = false

	/**
	 * Gates handleMapReady so the loading fade-out plays only once per onLoadFinished.
	 */
	private var loadFinished = false

	/**
	 * Created in onCreate and nulled in onDestroy; checkConnectivity dereferences it with !!,
	 * which holds because the bus is unregistered in onStop before onDestroy.
	 */
	private var snackBar : NoInternetSnackBar? = null

	/**
	 * Card result saved by onActivityResult for request code 2 and consumed once in onResume,
	 * where resultPending is cleared before processing.
	 */
	private var resultData : Intent? = null
	private var resultPending = false

	/**
	 * Reached from the EVENT_LOAD_FINISHED created at the end of the startup animation in the MAIN
	 * branch. It shows the drawer and starts address and location loading, then initialises
	 * presentation with isLoading set to true.
	 */
	@Subscribe
	fun onLoadFinished(eventLoadFinished: EVENT_LOAD_FINISHED) {
		loadFinished = true

		binding.drawerLayout.visibility = View.VISIBLE

		GetRecentAddresses.perform()
		GetFavouriteAddresses.perform()

		LocationController.getInstance().start()

		presentationController.init()
		presentationController.isLoading = true

		// Whichever comes first, the map-ready event or this 2500 ms timer, plays the fade-out;
		// the later one finds loadFinished false.
		Handler().postDelayed({
			handleMapReady(null)
		}, 2500L)
	}

	/**
	 * Slides the loading layouts up by 100 px while fading them out, starting 500 ms after the
	 * call and lasting 500 ms, then removes them from layout. Example: at animatedValue 0.5,
	 * translationY is -50 and alpha is 0.5.
	 */
	@Subscribe
	fun handleMapReady(event: EVENT_MAP_READY?) {
		if (this.loadFinished) {
			val animator = ValueAnimator.ofFloat(0F, 1F)
			animator.addUpdateListener {
				binding.loadingLayouts.translationY = -100 * it.animatedValue as Float
				binding.loadingLayouts.alpha = 1 - it.animatedValue as Float
			}
			animator.addListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animator: Animator) {
					// Created as the fade-out begins, not when it ends.
					ShowFooterEvent(0)
				}
				override fun onAnimationEnd(animator: Animator) {}
				override fun onAnimationCancel(animator: Animator) {}
				override fun onAnimationRepeat(animator: Animator) {}
			})
			animator.addListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animator: Animator) {}
				override fun onAnimationEnd(animator: Animator) {
					binding.loadingLayouts.visibility = View.GONE
				}
				override fun onAnimationCancel(animator: Animator) {}
				override fun onAnimationRepeat(animator: Animator) {}
			})
			animator.startDelay = 500L
			animator.duration = 500L
			animator.start()
		}
		// Cleared even when loadFinished was already false, so a second call from the timer or the
		// event does nothing.
		this.loadFinished = false
	}

	/**
	 * A failed fetch of the notification booking also ends the wait, so MAIN can run with whatever
	 * bookings are loaded.
	 */
	@Subscribe
	fun handleBooking(booking: BookingLoadFailed?) {
		if (loadingNotification) {
			loadingNotification = false
			ServiceController.updateUiState()
		}
	}

	/**
	 * Reads the notification booking from the intent; removing the extras means a later read of
	 * the same intent finds no booking_id.
	 */
	fun handleBookingIntent(intent : Intent) {
		// Null when the intent carries no booking_id extra, in which case no fetch starts.
		notificationBookingId = intent.getSerializableExtra("booking_id") as Int?
		showRating = "event_rate_booking" == intent.action

		intent.removeExtra("booking_id")
		intent.removeExtra("event_type")
		intent.removeExtra("event_rate_booking")

		// While the booking is being fetched, the MAIN state is held back; the flag is cleared by
		// the new-booking or booking-details event, which then refreshes the UI state. Before the
		// settings are in nothing can be fetched, and MAIN opens the booking from the loaded list.
		if (notificationBookingId != null && ServiceController.servicesEnabledCheck) {
			loadingNotification = true
			BookingListController.fetchBookingById(notificationBookingId!!)
		}
	}

	/**
	 * Sets the shared activity references first, because the controllers use them. Then it takes
	 * either the restore branch or the cold-start branch, and lastly wires the navigation button,
	 * drawer, insets and update check.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		ApplicationInstance.log("onCreate: MainActivity")
		super.onCreate(savedInstanceState)

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

		presentationController.activity = this

		PermissionsController.activity = this

		LocationController.activity = this

		binding = MainActivityBinding.inflate(layoutInflater)
		setContentView(binding.root)

		snackBar = NoInternetSnackBar.make(binding.coordinatorLayout)

		// State is restored only when the process-wide startedInProcess flag is still set; after a process
		// restart the flag is reset, so the full cold-start branch runs even if a saved bundle
		// exists.
		if (savedInstanceState != null && ServiceController.startedInProcess) {
			// These keys match the ones written in onSaveInstanceState.
			screen = savedInstanceState.getSerializable("ScreenCreated") as Screen?
			showNavigationFab = savedInstanceState.getBoolean("SHOW_NAVIGATION_FAB")
			dimmerStatus = savedInstanceState.getSerializable("DIMMER_LOADING_STATUS") as EVENT_PROGRESS_VIEW.Status
			actionBarTitle = savedInstanceState.getSerializable("ACTION_BAR_TITLE") as EVENT_SET_ACTION_BAR_TITLE?
			notificationBookingId = savedInstanceState.getSerializable("NOTIFICATION_BOOKING_ID") as Int?
			showRating = savedInstanceState.getBoolean("NOTIFICATION_SHOW_RATING")
			loadingNotification = savedInstanceState.getBoolean("NOTIFICATION_LOADING")

			// A restored activity skips the loading screen and shows the drawer layout at once.
			binding.loadingLayouts.visibility = View.GONE
			binding.drawerLayout.visibility = View.VISIBLE
		} else {
			// Cold start: marks the process as started, then clears the back stack, task and cache
			// state, the flags, the profile, the bookings, location, the map and address
			// controllers and the image cache. uiState is put back to STARTING so the loading
			// screen shows first.
			ServiceController.startedInProcess = true
			presentationController.clearBackStack()
			SettingsController.removeTasks()
			SettingsController.clearCaches()
			ServiceController.uiState = UIState.STARTING
			ServiceController.appEnabled = null
			ServiceController.servicesEnabledCheck = false
			ServiceController.updateRequired = false
			ServiceController.registrationPending = false
			ServiceController.skipPrompt = false
			ServiceController.bypassProfile = false
			ServiceController.bootstrapping = false
			ProfileController.clear()
			placeBookingController.reset()
			BookingListController.bookings.clear()
			bookingController.reset()
			LocationController.reset()
			VehicleMapController.getInstance().reset()
			AddressController.getInstance().reset()
			ImageLoader.clear()
			AppPreferences.perform(PreferenceStore.getLastModified())
			// ServiceStarter runs DELAY_START_SERVICES (5000 ms) after this point.
			Handler().postDelayed(ServiceStarter, DELAY_START_SERVICES)
			CoverageChecker.refresh()
			// Only the cold start reads the launch intent; a restored activity uses the saved
			// notification fields instead.
			handleBookingIntent(intent)
		}

		// Hidden until updateActionBar decides whether the button should show.
		binding.navigationFab.hide()
		// Fully transparent ARGB, so the content behind the open drawer is not darkened.
		binding.drawerLayout.setScrimColor(0x00000000)
		// With a menu title the button opens the drawer; otherwise it acts exactly like the back
		// key.
		binding.navigationFab.setOnClickListener {
			if (actionBarTitle != null && actionBarTitle!!.showsMenu()) {
				presentationController.drawerManager?.open()
			} else {
				onBackPressed()
			}
		}

		// Any fragment push or pop can change the icon, lock and status bar, so they are
		// recomputed here.
		supportFragmentManager.addOnBackStackChangedListener {
			updateActionBar()
		}

		// lastState filters out repeated callbacks; while the drawer moves the status bar is dark,
		// and once it settles it is dark only if the drawer is open.
		binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
			var lastState = 0
			override fun onDrawerStateChanged(newState: Int) {
				if (newState != lastState) {
					when (newState) {
						DrawerLayout.STATE_DRAGGING, DrawerLayout.STATE_SETTLING -> setStatusBarDark()
						else -> {
							if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
								setStatusBarDark()
							} else {
								setStatusBarLight()
							}
						}
					}
				}
				lastState = newState
			}
		})

		// mutate() gives this progress bar its own drawable state, so the white filter does not
		// spread to other users of the same drawable.
		val drawable = binding.loadingProgressBar.indeterminateDrawable.mutate()
		drawable.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
		binding.loadingProgressBar.indeterminateDrawable = drawable

		// Stores the insets for other screens, pads the toast below the status bar and moves the
		// button down by the same amount. Example: a 24 px top inset gives the toast 24 px top
		// padding and the button a translationY of 24. The insets are returned unconsumed.
		ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout) { _: View?, insets: WindowInsetsCompat ->
			presentationController.insets = insets

			binding.toast.setPadding(0, insets.systemWindowInsetTop, 0, 0)
			binding.navigationFab.translationY = insets.systemWindowInsetTop.toFloat()

			InsetEvent()
			insets
		}
		// Starts an immediate Play update with request code 542 when one is available and allowed;
		// a SendIntentException is ignored, so the app simply continues.
		appUpdateManager = AppUpdateManagerFactory.create(this)
		val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
		appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
			if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
					appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))
			) {
				try {
					appUpdateManager!!.startUpdateFlowForResult(
							appUpdateInfo,
							AppUpdateType.IMMEDIATE,
							this,
							542)
				} catch (e: IntentSender.SendIntentException) {
				}
			}
		}
	}

	override fun onPause() {
		ApplicationInstance.log("onPause: MainActivity")
		super.onPause()
	}

	override fun onResume() {
		ApplicationInstance.log("onResume: MainActivity")
		super.onResume()

		// Resumes an immediate update that was already in progress when the user left, using the
		// same request code 542.
		appUpdateManager!!.appUpdateInfo.addOnSuccessListener { info ->
			if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
				try {
					appUpdateManager!!.startUpdateFlowForResult(
							info,
							AppUpdateType.IMMEDIATE,
							this,
							542)
				} catch (ex: IntentSender.SendIntentException) {
				}
			}
		}
		// The status defaults to -2 when the extra is missing, so only an explicit status of 0
		// counts as success. Example: status 0 with a stored_card shows the dimmer and saves the
		// card; status 0 without a card dismisses the dimmer and reports MyPosStoreCardError.
		if (resultPending) {
			resultPending = false
			val status = resultData?.getIntExtra("status", -2)
			if (status == null || status != 0) {
				MyPosStoreCardError()
			} else {
				// status is non-null here, and it was read from resultData through ?., so
				// resultData is non-null too.
				val data = resultData!!
				EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
				val storedCard = data.getParcelableExtra<com.mypos.mobilepaymentssdk.StoredCard>("stored_card")
				val userId = ProfileController.profile.userId
				val userName = ProfileController.profile.userName
				if (storedCard != null) {
					SaveMyPosCreditCardUsingToken.perform(storedCard, userId, userName)
				} else {
					EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
					MyPosStoreCardError()
				}
			}
		}
	}

	/**
	 * Registers for events and keeps one DrawerManager in presentationController, rebound to this
	 * activity's drawer. Removing the listener before adding it prevents duplicates over repeated
	 * onStart calls.
	 */
	override fun onStart() {
		ApplicationInstance.log("onStart: MainActivity")
		super.onStart()

		EventBus.register(this)

		val drawerLayout = binding.drawerLayout
		if (presentationController.drawerManager == null) {
			presentationController.drawerManager = DrawerManager()
		}
		val drawerToggle = presentationController.drawerManager

		drawerToggle!!.drawer = drawerLayout
		drawerLayout.let {
			it.removeDrawerListener(drawerToggle)
			it.addDrawerListener(drawerToggle)
		}

		(getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

		// handleUIStateResponse ignores events while this is false, so it must be set before
		// updateUiState at the end.
		ServiceController.servicesReady = true

		NetworkMonitor.isMonitoring = true
		// Message 3 is posted with a 10000 ms delay; onStop removes messages 1, 2 and 3.
		NetworkMonitor.networkMonitorHandler.sendEmptyMessageDelayed(3, 10000)
		NetworkMonitor.scheduleNetworkCheck()
		ConnectivityCheck()
		EventController.scheduleEventProcessing()
		// Asks for the current state so the matching screen is shown after every start.
		ServiceController.updateUiState()
	}

	/**
	 * Reverses onStart: services are marked not ready and monitoring, location and event
	 * processing stop before the activity leaves the bus.
	 */
	override fun onStop() {
		ServiceController.servicesReady = false

		NetworkMonitor.isMonitoring = false
		NetworkMonitor.networkMonitorHandler.removeMessages(2)
		NetworkMonitor.networkMonitorHandler.removeMessages(1)
		NetworkMonitor.networkMonitorHandler.removeMessages(3)
		LocationController.getInstance().stop()
		EventController.handler.removeMessages(EventController.EventHandler.SYNC_EVENTS)
		EventController.handler.removeMessages(EventController.EventHandler.FETCH_EVENTS)
		EventBus.unregister(this)
		super.onStop()
	}

	/**
	 * Controller resets happen only when the activity is really finishing, so a configuration
	 * change keeps bookings in progress.
	 */
	override fun onDestroy() {
		ApplicationInstance.log("onDestroy: MainActivity")

		binding.startingAnimation.cancelAnimation()

		if (isFinishing) {
			placeBookingController.reset()
			bookingController.reset()
			ServiceController.skipPrompt = false
			ServiceController.bypassProfile = false
		}

		super.onDestroy()
		snackBar = null
	}

	/**
	 * A new notification intent loads its booking; with the main screen already shown, MAIN pops
	 * to home and opens that booking.
	 */
	override fun onNewIntent(intent: Intent) {
		ApplicationInstance.log("onNewIntent: MainActivity")
		super.onNewIntent(intent)
		handleBookingIntent(intent)
		ServiceController.updateUiState()
	}

	/**
	 * Request code 9000 is the one passed to the Play services error dialog, so its result
	 * triggers a fresh state check.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		ApplicationInstance.log("onActivityResult: MainActivity")
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 9000) {
			ServiceController.updateUiState()
		}

		if (requestCode == 543 && resultCode == RESULT_FIRST_USER) {
			presentationController.refreshRecent()
		}

		// The card result is only stored here and handled in the next onResume.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				resultPending = true
				resultData = data
			}
		}
	}

	/**
	 * Saves the fields that the restore branch in onCreate reads back.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putSerializable("ScreenCreated", screen)
		outState.putBoolean("SHOW_NAVIGATION_FAB", showNavigationFab)
		outState.putSerializable("DIMMER_LOADING_STATUS", dimmerStatus)
		outState.putSerializable("ACTION_BAR_TITLE", actionBarTitle)
		outState.putSerializable("NOTIFICATION_BOOKING_ID", notificationBookingId)
		outState.putBoolean("NOTIFICATION_SHOW_RATING", showRating)
		outState.putBoolean("NOTIFICATION_LOADING", loadingNotification)
		super.onSaveInstanceState(outState)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, results: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, results)
		// The request code is the ordinal of the requested module; other codes belong to fragments.
		if (requestCode !in Modules.values().indices) return
		val module = Modules.values()[requestCode]
		// Only the first result is checked. Example: request code 1 with results[0] granted
		// creates ModuleRequest(Modules.values()[1]).
		if (results.isNotEmpty() && results[0] == PackageManager.PERMISSION_GRANTED) {
			ModuleRequest(module)
		}
	}

	/**
	 * Checking isShown first means show or dismiss is called only when the snackbar's visibility
	 * actually has to change.
	 */
	@Subscribe
	fun checkConnectivity(event: ConnectivityCheck?) {
		if (!NetworkMonitor.isConnected) {
			if (!snackBar!!.isShown) {
				snackBar!!.show()
			}
		} else {
			if (snackBar!!.isShown) {
				snackBar!!.dismiss()
			}
		}
	}

	@Subscribe
	fun handleShowToast(message : ColoredMessage?) {
		// A null message throws here.
		binding.toast.show(message!!)
	}

	/**
	 * From API 23 it clears the light-status-bar flag, giving light icons; older versions get a
	 * translucent black bar colour instead.
	 */
	fun setStatusBarDark() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			binding.coordinatorLayout.systemUiVisibility = binding.coordinatorLayout.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
		} else {
			window.statusBarColor = ContextCompat.getColor(this, R.color.black_transparent80)
		}
	}

	/**
	 * Sets the light-status-bar flag for dark icons; below API 23 it applies the same colour as
	 * setStatusBarDark, so both look alike there.
	 */
	fun setStatusBarLight() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			binding.coordinatorLayout.systemUiVisibility = binding.coordinatorLayout.systemUiVisibility or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
		} else {
			window.statusBarColor = ContextCompat.getColor(this, R.color.black_transparent80)
		}
	}

	/**
	 * Sets the status bar first, then the button icon, the drawer lock and the button visibility
	 * from actionBarTitle, uiState and showNavigationFab.
	 */
	fun updateActionBar() {
		val uiState = ServiceController.uiState
		// UPDATE_GOOGLE always gets the dark status bar; otherwise it is dark only while the
		// drawer is open in MAIN.
		if (uiState != UIState.UPDATE_GOOGLE) {
			val drawerLayout = binding.drawerLayout
			if (drawerLayout.isDrawerOpen(GravityCompat.START) &&
					uiState == UIState.MAIN) {
				setStatusBarDark()
			} else {
				setStatusBarLight()
			}
		} else {
			setStatusBarDark()
		}

		// Without a title, or during BOOTSTRAP, the button is hidden and the drawer stays locked
		// closed.
		if (uiState == UIState.BOOTSTRAP || actionBarTitle == null) {
			binding.navigationFab.hide()
			binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
			return
		}

		val navigationState = actionBarTitle!!

		// Menu titles use stateBackArrow, CLOSE mode uses stateCloseIcon, and every other mode
		// uses stateArrowOpen.
		val iconState = if (navigationState.showsMenu())
			stateBackArrow
		else if (navigationState.navigationMode == EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
			stateCloseIcon
		else
			stateArrowOpen

		binding.navigationFab.baseView.navigationIcon.setImageState(iconState, true)

		if (navigationState.showsMenu()) {
			presentationController.drawerManager?.unlock()
		} else {
			presentationController.drawerManager?.lock()
		}
		// NONE still updates the icon and drawer lock above, but hides the button.
		if (navigationState.navigationMode == EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE) {
			binding.navigationFab.hide()
			return
		}
		// The card behind the icon fades in or out independently of the button itself
		if (navigationState.showNavigation) {
			binding.navigationFab.showCard()
		} else {
			binding.navigationFab.hideCard()
		}
		// showNavigationFab comes from ShowNavigationFab events and is saved with the instance
		// state.
		if (showNavigationFab) {
			binding.navigationFab.show()
		} else {
			binding.navigationFab.hide()
		}
	}

	/**
	 * Back does nothing while the progress dimmer is shown. Otherwise it closes the first visible
	 * item in this order: the tagged dialog, the message, cancel, call and rate dialogs, the open
	 * drawer, and finally the current fragment. The activity's default back handling is never
	 * invoked.
	 */
	override fun onBackPressed() {
		if (dimmerStatus == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS) {
			val fragmentManager = presentationController.fragmentManager()
			val callBookingDialog = fragmentManager.findFragmentByTag("CallBookingDialogFragment") as ProfilePictureDialogFragment?
			if (callBookingDialog != null && callBookingDialog.isVisible) {
				callBookingDialog.dismiss()
			} else {
				val customMessageDialogFragment = fragmentManager.findFragmentById(R.id.customMessageDialogFragment) as CustomMessageDialogFragment?
				if (customMessageDialogFragment?.isShownOrShowing == true) {
					customMessageDialogFragment.hide(true)
				} else {
					val cancelBookingDialogFragment = fragmentManager.findFragmentById(R.id.cancelBookingDialogFragment) as CancelBookingDialogFragment?
					if (cancelBookingDialogFragment?.isShownOrShowing == true) {
						cancelBookingDialogFragment.hide()
					} else {
						val callBookingDialogFragment = fragmentManager.findFragmentById(R.id.callBookingDialogFragment) as CallBookingDialogFragment?
						if (callBookingDialogFragment?.isShownOrShowing == true) {
							callBookingDialogFragment.hide()
						} else {
							val rateBookingDialogFragment = fragmentManager.findFragmentById(R.id.rateBookingDialogFragment) as RateBookingDialogFragment?
							if (rateBookingDialogFragment?.isShownOrShowing == true) {
								rateBookingDialogFragment.hide()
							} else if (presentationController.drawerManager?.state == DrawerManager.DrawerOpenedClosedState.OPEN) {
								presentationController.drawerManager?.close()
							} else {
								val fragment = fragmentManager.findFragmentById(R.id.fragmentContainer)
								// A BaseBindingFragment decides its own back navigation; any other
								// fragment is popped from the back stack.
								if (fragment is BaseBindingFragment<*>) {
									fragment.navigateBack()
								} else {
									fragmentManager.popBackStack()
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A null event clears the title, which hides the button and locks the drawer.
	 */
	@Subscribe
	fun handleActionBarTitleChange(event: EVENT_SET_ACTION_BAR_TITLE?) {
		actionBarTitle = event
		updateActionBar()
	}

	/**
	 * Same as the BookingLoadFailed handler: ends the notification wait and re-runs the UI state.
	 */
	@Subscribe
	fun handleBooking(booking: BookingSelection?) {
		if (loadingNotification) {
			loadingNotification = false
			ServiceController.updateUiState()
		}
	}

	@Subscribe
	fun handleHideToast(event: HideToastEvent) {
		binding.toast.hide(event.allowFade)
	}

	/**
	 * Acts only when the status changes. Showing fades the dimmer in over 250 ms; dismissing fades
	 * it out over 500 ms. The new status is stored at once, so onBackPressed is blocked or allowed
	 * right away.
	 */
	@Subscribe
	fun handleProgressSpinner(event: EVENT_PROGRESS_VIEW) {
		val status = event.status
		if (dimmerStatus !== status) {
			dimmerStatus = status
			when (status) {
				EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW -> {
					binding.dimmerPanel.visibility = View.VISIBLE
					AlphaAnimation(0F, 1F).apply {
						interpolator = DecelerateInterpolator()
						duration = 250L
						binding.dimmerPanel.startAnimation(this)
					}
				}
				EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS -> {
					AlphaAnimation(1F, 0F).apply {
						interpolator = AccelerateInterpolator()
						duration = 500L
						setAnimationListener(object : AnimationListenerAdapter() {
							override fun onAnimationEnd(animation: Animation) {
								// If the activity stopped during the fade, the panel keeps its
								// visibility.
								if (ServiceController.servicesReady) {
									binding.dimmerPanel.visibility = View.GONE
								}
							}
						})
						binding.dimmerPanel.startAnimation(this)
					}
				}
				else -> {}
			}
		}
	}

	@Subscribe
	fun handleShowNavigationFab(event: ShowNavigationFab) {
		showNavigationFab = event.show
		updateActionBar()
	}

	/**
	 * Runs only between onStart and onStop. Each state replaces the screen only when `screen`
	 * differs, but still updates the action bar. Every state except MAIN stops location updates.
	 */
	@Subscribe
	fun handleUIStateResponse(event: UIStateUpdated?) {
		if (ServiceController.servicesReady) {
			val uiState = ServiceController.uiState
			ApplicationInstance.log("State: $uiState")
			when (uiState) {
				UIState.BOOTSTRAP -> {
					if (screen !== Screen.SplashScreen) {
						screen = Screen.SplashScreen
						presentationController.clearBackStack()
						presentationController.replaceFragment(R.id.fragmentContainer, SplashScreenFragment(), "SplashScreenFragment", null)
						binding.loadingLayouts.visibility = View.GONE
						binding.drawerLayout.visibility = View.VISIBLE
					}
					updateActionBar()
					LocationController.getInstance().stop()
				}
				UIState.STARTING -> {
					if (screen !== Screen.StartingScreen) {
						screen = Screen.StartingScreen
						presentationController.clearBackStack()
						binding.loadingLayouts.visibility = View.VISIBLE
						binding.drawerLayout.visibility = View.GONE
					}
					updateActionBar()
					LocationController.getInstance().stop()
				}
				UIState.MAIN -> {
					// While a notification booking is loading, MAIN is deferred until a
					// handleBooking overload clears the flag and requests a new state.
					if (!loadingNotification) {
						if (screen !== Screen.MainScreen) {
							screen = Screen.MainScreen
							presentationController.clearBackStack()
							// The first booking that is in the future, or that is current and not
							// a pre-booking; && binds tighter than ||.
							var currentBooking: BookingContent? = null
							for (booking in BookingListController.bookings) {
								if (BookingListController.isFutureBooking(booking) ||
										!booking.isPreBook() && BookingListController.isCurrentBooking(booking)) {
									currentBooking = booking
									break
								}
							}
							// Every booking flagged isCurrent, used when no single current booking
							// was found.
							val currentBookings: MutableList<BookingContent> = ArrayList()
							for (booking in BookingListController.bookings) {
								if (booking.isCurrent) {
									currentBookings.add(booking)
								}
							}
							run {
								// With no booking to open, the loading screen (if still visible)
								// plays an intro that ends in EVENT_LOAD_FINISHED; otherwise
								// presentation starts immediately.
								if (notificationBookingId == null && currentBooking == null && currentBookings.isEmpty()) {
									if (binding.loadingLayouts.visibility == View.VISIBLE) {
										// Logo disabled: fade the layouts in over 150 ms, then
										// play startingAnimation; its end creates
										// EVENT_LOAD_FINISHED, which leads to onLoadFinished and
										// the fade-out.
										if (!SettingsController.settings.translatedSettings.isStartupLogoImageEnabled) {
											binding.loadingScreenOld.loadingScreenOldName.setShadowLayer(25F, 0F, 33F, Color.GRAY)
											binding.loadingScreenOld.loadingScreenOldSlogan.setShadowLayer(25F, 0F, 33F, Color.GRAY)
											binding.loadingScreenOld.loadingScreenOldSlogan.text = SettingsController.getAppTagLine()
											binding.loadingScreenOld.root.visibility = View.VISIBLE

											binding.startingAnimation.visibility = View.VISIBLE
											binding.startingAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
												override fun onAnimationEnd(animation: Animator) {
													EVENT_LOAD_FINISHED()
												}
											})

											val animator = ObjectAnimator.ofFloat(binding.loadingLayouts, View.ALPHA, 0F, 1F)
											animator.duration = 150L
											animator.addListener(object : Animator.AnimatorListener {
												override fun onAnimationStart(animator: Animator) {}
												override fun onAnimationEnd(animator: Animator) {
													binding.startingAnimation.playAnimation()
												}
												override fun onAnimationCancel(animator: Animator) {}
												override fun onAnimationRepeat(animator: Animator) {}
											})
											animator.start()
											// Leaves the block early, so initialisation happens
											// later in onLoadFinished instead of below.
											return@run
										}
									}

									if (binding.loadingLayouts.visibility == View.VISIBLE) {
										val settings: Settings = SettingsController.settings
										if (settings.translatedSettings.isStartupLogoImageEnabled) {

											// The logo bytes are read once and cached in
											// SettingsController.startupLogoBytes for later
											// starts.
											val logoBytes = if (SettingsController.startupLogoBytes != null) SettingsController.startupLogoBytes else SettingsController.readBlobBytes(settings.translatedSettings.startupLogo).also { SettingsController.startupLogoBytes = it }
											binding.loadingScreenNew.loadingScreenNewLogo.setImageBitmap(logoBytes?.let { CircleTransformation().transform(BitmapFactory.decodeByteArray(it, 0, it.size)) })

											binding.loadingScreenNew.loadingScreenNewSlogan.text = SettingsController.getAppTagLine()
											binding.loadingScreenNew.root.visibility = View.VISIBLE

											// Logo enabled: a 250 ms fade-in, after which
											// EVENT_LOAD_FINISHED is created directly, with no
											// startingAnimation.
											val animator = ObjectAnimator.ofFloat(binding.loadingLayouts, View.ALPHA, 0F, 1F)
											animator.duration = 250L
											animator.addListener(object : Animator.AnimatorListener {
												override fun onAnimationStart(animator: Animator) {}
												override fun onAnimationEnd(animator: Animator) {
													EVENT_LOAD_FINISHED()
												}
												override fun onAnimationCancel(animator: Animator) {}
												override fun onAnimationRepeat(animator: Animator) {}
											})
											animator.start()
											return@run
										}
									}
									// Reached when the loading layouts are already hidden: start
									// presentation right away with isLoading false.
									presentationController.init()
									presentationController.isLoading = false
									GetRecentAddresses.perform()
									GetFavouriteAddresses.perform()
									LocationController.getInstance().start()
									binding.loadingLayouts.visibility = View.GONE
									binding.drawerLayout.visibility = View.VISIBLE
								} else {
									presentationController.init()
									presentationController.isLoading = false
									GetRecentAddresses.perform()
									GetFavouriteAddresses.perform()
									LocationController.getInstance().start()
									binding.loadingLayouts.visibility = View.GONE
									binding.drawerLayout.visibility = View.VISIBLE
									// Example: notification id 42 with current booking 42, or with
									// none, opens 42; notification 42 with current booking 7 opens
									// the details of 7. With no notification and no current
									// booking, one isCurrent booking opens its details, and two or
									// more open the list.
									if (notificationBookingId != null &&
											(currentBooking == null || currentBooking.bookingId == notificationBookingId)) {
										presentationController.showBooking(BookingListController.findBookingById(notificationBookingId!!), showRating)
									} else if (currentBooking != null) {
										presentationController.showBookingDetails(currentBooking)
									} else if (currentBookings.isNotEmpty()) {
										if (currentBookings.size == 1) {
											presentationController.showBookingDetails(currentBookings[0])
										} else {
											presentationController.showBookingList()
										}
									}
								}
							}
							// Cleared after the first MAIN pass so later states do not reopen the
							// booking.
							notificationBookingId = null
							showRating = false
						} else if (notificationBookingId != null) {
							bookingController.reset()
							placeBookingController.reset()
							presentationController.popToHome()
							presentationController.showBooking(BookingListController.findBookingById(notificationBookingId!!), showRating)
							notificationBookingId = null
							showRating = false
						}
						updateActionBar()
						// While the intro plays the layouts are visible, so location and the
						// footer start only later in onLoadFinished.
						if (binding.loadingLayouts.visibility != View.VISIBLE) {
							LocationController.getInstance().start()
							ShowFooterEvent(0)
						}
					}
				}
				UIState.REGISTRATION_OR_LOGIN -> {
					if (screen !== Screen.LandingPage) {
						screen = Screen.LandingPage
						presentationController.clearBackStack()
						presentationController.replaceFragment(R.id.fragmentContainer, LandingPageFragment(), "LandingPageFragment", null)
						binding.loadingLayouts.visibility = View.GONE
						binding.drawerLayout.visibility = View.VISIBLE
					}
					updateActionBar()
					LocationController.getInstance().stop()
				}
				UIState.UPDATE_GOOGLE -> {
					if (screen !== Screen.GoogleDialog) {
						screen = Screen.GoogleDialog
						presentationController.clearBackStack()
						// The error dialog uses request code 9000, which onActivityResult turns
						// into a new state check; if Play gives no dialog, a one-button warning
						// DialogConfig is created instead.
						val apiManager = GoogleApiAvailability.getInstance()
						val resultCode = apiManager.isGooglePlayServicesAvailable(ApplicationInstance.instance!!)
						val errorDialog = apiManager.getErrorDialog(presentationController.activity, resultCode, 9000)
						errorDialog?.show()
								?: run {
									DialogConfig(
											R.string.google_play_services_error,
											R.string.google_play_services_error_message,
											R.string.ok,
											R.string.empty,
											CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
											CustomMessageDialogFragment.DialogPurpose.WARNING,
											0.toByte(),
											0,
											0,
											R.string.empty,
											{ presentationController.onDialogDismissed() },
											null,
											null)
								}
						binding.loadingLayouts.visibility = View.GONE
						binding.drawerLayout.visibility = View.VISIBLE
					}
					updateActionBar()
					LocationController.getInstance().stop()
				}
				UIState.UPDATE_REQUIRED -> {
					if (screen !== Screen.UpdateRequired) {
						screen = Screen.UpdateRequired
						presentationController.clearBackStack()
						presentationController.replaceFragment(R.id.fragmentContainer, VersionUpdateFragment(), "VersionUpdateFragment", null)
						binding.loadingLayouts.visibility = View.GONE
						binding.drawerLayout.visibility = View.VISIBLE
					}
					updateActionBar()
					LocationController.getInstance().stop()
				}
				UIState.APP_NOT_ENABLED -> {
					if (screen !== Screen.AppNotEnabledScreen) {
						screen = Screen.AppNotEnabledScreen
						presentationController.clearBackStack()
						presentationController.replaceFragment(R.id.fragmentContainer, AppNotEnabledFragment(), "AppNotEnabledFragment", null)
						binding.loadingLayouts.visibility = View.GONE
						binding.drawerLayout.visibility = View.VISIBLE
					}
					updateActionBar()
					LocationController.getInstance().stop()
				}
			}
		}
	}

	/**
	 * Starts as dismissed, so back navigation works before any progress event arrives.
	 */
	private var dimmerStatus = EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS
	private var actionBarTitle : EVENT_SET_ACTION_BAR_TITLE? = null
	private var showNavigationFab: Boolean = true
	/**
	 * Tracks the last screen handleUIStateResponse set up, so repeated states do not rebuild it;
	 * it is saved across recreation.
	 */
	enum class Screen {
		StartingScreen,
		UpdateRequired,
		SplashScreen,
		MainScreen,
		LandingPage,
		GoogleDialog,
		AppNotEnabledScreen
	}

	/**
	 * Starting as StartingScreen means the first STARTING state neither clears the back stack nor
	 * changes visibility.
	 */
	private var screen: Screen? = Screen.StartingScreen

	companion object {
		/**
		 * Milliseconds between a cold-start onCreate and ServiceStarter running.
		 */
		const val DELAY_START_SERVICES: Long = 5000
		/**
		 * Icon states passed to setImageState in updateActionBar.
		 */
		@JvmField
		val stateBackArrow = intArrayOf(-R.attr.state_arrow, -R.attr.state_close)
		@JvmField
		val stateArrowOpen = intArrayOf(R.attr.state_arrow, -R.attr.state_close)
		@JvmField
		val stateCloseIcon = intArrayOf(-R.attr.state_arrow, R.attr.state_close)
	}
}
