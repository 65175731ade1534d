/*
 * Keeps the signed-in passenger's profile and drives the login, registration, profile, password
 * and payment-card flows. Public methods start work through the feed tasks' perform calls, or, for
 * payment-gateway cards, through a coroutine that calls the gateway API directly. Results arrive
 * as feed objects on the event bus in the @Subscribe handlers. Each handler updates cachedProfile,
 * PreferenceStore, Tasks.token or ServiceController flags, then creates an app.model result object
 * for the outcome. The profile lives in cachedProfile and is persisted as JSON under USER_PROFILE
 * by storeProfile. The object registers with EventBus on first access, and judo must be set before
 * the card-registration calls.
 */
package com.ralvirex.premiumapp3.services

import android.os.Bundle
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.feed.ChangePassword
import com.ralvirex.premiumapp3.feed.ConfirmValidationCode
import com.ralvirex.premiumapp3.feed.ConfirmValidationCodeForEmail
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod
import com.ralvirex.premiumapp3.feed.FirebaseFetchToken
import com.ralvirex.premiumapp3.feed.GetPassengerRating
import com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex
import com.ralvirex.premiumapp3.feed.GetPaymentMethods
import com.ralvirex.premiumapp3.feed.Login
import com.ralvirex.premiumapp3.feed.Register
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.SaveCreditCard
import com.ralvirex.premiumapp3.feed.SaveJudoPayCreditCardUsingToken
import com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.feed.SendPasswordEmail
import com.ralvirex.premiumapp3.feed.SendValidationCode
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken
import com.ralvirex.premiumapp3.feed.UploadPassengerImage
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress
import com.ralvirex.premiumapp3.feed.ValidateTelephone
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsResult
import com.ralvirex.premiumapp3.feeddata.SaveCreditCardResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.CustomCreditCardData
import com.ralvirex.premiumapp3.utils.Tasks
import com.bugsee.library.Bugsee
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.lanvatra.android.Judo
import com.lanvatra.android.toMap
import com.lanvatra.android.api.JudoApiService
import com.lanvatra.android.api.factory.JudoApiServiceFactory
import com.lanvatra.android.api.model.request.Address
import com.lanvatra.android.api.model.request.RegisterCardRequest
import com.lanvatra.android.api.model.response.CardVerificationResult
import com.lanvatra.android.api.model.response.JudoApiCallResult
import com.lanvatra.android.api.model.response.Receipt
import com.lanvatra.android.model.Country
import com.lanvatra.android.model.getDisplayName
import app.events.EventBus
import app.model.CreditCardResult
import app.model.SaveCreditCardResponse
import app.model.DefaultPaymentTypeResponse
import app.model.EmailValidation
import app.model.ConfirmEmailCodeResponse
import app.model.ConfirmEmailCodeError
import app.model.SendPasswordResponse
import app.model.SaveJudoCardSuccess
import app.model.SaveMyPosCardError
import app.model.SaveMyPosCardSuccess
import app.model.PassengerImageError
import app.model.PassengerImageResponse
import app.model.PassengerRatingEvent
import app.model.ChangePasswordError
import app.model.PasswordRegexHolder
import app.model.PaymentMethodDeleted
import app.model.PaymentMethodList
import app.model.SaveProfileError
import app.model.SaveProfileResponse
import app.model.ReceiptHolder
import app.model.RegisterHolder
import app.model.ChangePasswordResponse
import app.model.TelephoneValidation
import app.model.SaveJudoCardError
import app.model.ConfirmCodeResponse
import app.model.ConfirmCodeError
import app.presentation.ImageLoader
import app.presentation.PreferenceStore
import app.presentation.VehicleMapController
import android.graphics.Bitmap
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import retrofit2.await

object ProfileController {

  /**
   * In-memory profile that isLoggedIn depends on. storeProfile, clear and the profile getter are
   * the only code that changes it.
   */
  private var cachedProfile: UserProfile? = null
  /**
   * Set by handleLogin only when the server reports the app version as out of date. Cleared by
   * clear and by the logout handler.
   */
  var upgradeUrl: String? = null
  /**
   * Payment-gateway configuration. registerJudoCard and complete3DSecure dereference it with !!,
   * so it must be assigned before either is called. The logout handler sets it to null.
   */
  var judo: Judo? = null

  init {
    // Subscription happens when the object is first touched, so task results posted before any
    // access to ProfileController are not handled here.
    EventBus.register(this)
  }

  /**
   * These controllers are fetched only when the logout handler first resets them, not when this
   * object is created.
   */
  private val bookingControllerLazy = lazy { BookingController.getInstance() }
  private val vehicleControllerLazy = lazy { VehicleMapController.getInstance() }
  private val placeBookingControllerLazy = lazy { PlaceBookingController.getInstance() }

  /**
   * While not logged in, every read reloads USER_PROFILE from PreferenceStore and replaces
   * cachedProfile if a stored profile exists. With nothing stored, a new empty UserProfile is
   * returned; it is not cached, so changes made to it are not kept between calls.
   */
  val profile: UserProfile
    get() {
      if (!isLoggedIn) {
        PreferenceStore.getSetting("USER_PROFILE", UserProfile::class.java)?.let {
          cachedProfile = it
        }
      }
      return cachedProfile ?: UserProfile()
    }

  /**
   * All three checks must pass. For example, a stored profile with a token but auto-login
   * unavailable still reads as logged out.
   */
  @JvmStatic
  val isLoggedIn: Boolean
    get() = cachedProfile != null
        && Tasks.hasToken()
        && PreferenceStore.isAutoLoginAvailable()


  // region Save Profile

  fun saveProfileDefaults(userName: String? = profile.userName,
                          firstName: String? = profile.firstName,
                          lastName: String? = profile.lastName,
                          telephone: String? = profile.telephone,
                          countryId: String? = profile.countryId,
                          validationToken: String? = null) {
    // The defaults read the current profile, so a caller passing only telephone resends the other
    // fields unchanged. The outcome arrives in handleSaveProfile.
    SaveProfile.perform(
        userName, firstName, lastName, telephone, countryId, validationToken)
  }

  // endregion Save Profile


  // region Judo

  fun registerJudoCard(postCode: String?,
                       countryName: String?,
                       cardNumber: String,
                       expiryDate: String,
                       cv2: String,
                       startDate: String? = "",
                       issueNumber: String? = "") {
    // Runs on GlobalScope, so it is not cancelled with any screen. The network await happens off
    // the main thread, and all UI events are raised after switching to Dispatchers.Main.
    GlobalScope.launch {
      // The typed address is used only when both the post code and the country name are given.
      // Otherwise it falls back to judo's address, or to an empty address.
      val address = if (postCode != null && countryName != null) {
        Address.Builder()
            .setPostCode(postCode)
            .setBillingCountry(try {
              // valueOf matches the enum constant name exactly, case included.
              Country.valueOf(countryName).getDisplayName()
            } catch (e: Exception) {
              // Unknown country codes fall back to "other"
              Country.OTHER.getDisplayName()
            })
            .build()
      } else {
        judo!!.address ?: Address.Builder().build()
      }

      // Payment references, currency, judo id and amount all come from judo. The card fields come
      // from the arguments.
      val card = RegisterCardRequest.Builder()
          .setUniqueRequest(false)
          .setYourPaymentReference(judo!!.reference.paymentReference)
          .setCurrency(judo!!.amount.currency.name)
          .setJudoId(judo!!.judoId)
          .setYourConsumerReference(judo!!.reference.consumerReference)
          .setYourPaymentMetaData(judo!!.reference.metaData?.toMap())
          .setAddress(address)
          .setCardNumber(cardNumber)
          .setExpiryDate(expiryDate)
          .setCv2(cv2)
          .setPrimaryAccountDetails(judo!!.primaryAccountDetails)
          .setAmount(judo!!.amount.amount)
      // Start date and issue number are sent only as a pair. The empty-string defaults leave both
      // out.
      if (!startDate.isNullOrEmpty() && !issueNumber.isNullOrEmpty()) {
        card.setStartDate(startDate).setIssueNumber(issueNumber)
      }
      val request = card.build()

      val api: JudoApiService = JudoApiServiceFactory
          .createApiService(ApplicationInstance.instance!!, judo!!)

      // Suspends until the gateway call completes.
      val result = api.registerCard(request).await()

      withContext(Dispatchers.Main) {
        // The spinner is dismissed before branching and shown again only when the flow continues
        // to the server-side save.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        Bugsee.log(Gson().toJson(result))
        // Any non-Success result, or a null data value, is treated as a generic failure with an
        // empty SaveJudoCardError.
        val receipt = (result as? JudoApiCallResult.Success)?.data as Receipt?
        if (receipt != null) {
          // A receipt needing 3-D Secure goes to the UI through ReceiptHolder. The UI later calls
          // complete3DSecure with that receipt's id.
          if (receipt.is3dSecureRequired) {
            ReceiptHolder(receipt)
          } else {
            // Without a card token there is nothing to store, so the receipt's message becomes the
            // error. With a token, the server save runs and handleSaveJudoPayCreditCardUsingToken
            // reports its outcome.
            if (receipt.cardDetails?.token.isNullOrBlank()) {
              SaveJudoCardError(receipt.message)
            } else {
              EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
              SaveJudoPayCreditCardUsingToken.perform(receipt)
            }
          }
        } else {
          SaveJudoCardError()
        }
      }
    }
  }

  /**
   * Second half of a 3-D Secure registration. It applies the same token check as registerJudoCard
   * and the same empty-error fallback, but has no further 3-D Secure branch.
   */
  fun complete3DSecure(receiptId: String, result: CardVerificationResult) {
    GlobalScope.launch {
      val api = JudoApiServiceFactory
          .createApiService(ApplicationInstance.instance!!, judo!!)
      val call = api.complete3dSecure(receiptId, result).await()
      withContext(Dispatchers.Main) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
        Bugsee.log(Gson().toJson(call))
        val receipt = (call as? JudoApiCallResult.Success)?.data as Receipt?
        if (receipt != null) {
          if (receipt.cardDetails?.token.isNullOrBlank()) {
            SaveJudoCardError(receipt.message)
          } else {
            EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
            SaveJudoPayCreditCardUsingToken.perform(receipt)
          }
        } else {
          SaveJudoCardError()
        }
      }
    }
  }

  // endregion Judo


  // region Payment Methods

  fun refreshPaymentMethods() {
    // The cached list is read before the fetch starts and is emitted straight away, possibly as
    // null. handleGetPaymentMethods emits the fresh list when the fetch succeeds.
    val result = PreferenceStore
        .getUserSetting("PAYMENT_METHODS", GetPaymentMethodsResult::class.java)
    GetPaymentMethods.perform()
    PaymentMethodList(result)
  }

  /** Sends a card typed into the app's own form to the server; handleSaveCreditCard reports it. */
  fun addCreditCard(creditCard: CustomCreditCardData) {
    // The task result arrives in handleSaveCreditCard.
    SaveCreditCard.perform(creditCard)
  }

  // endregion Payment Methods


  // region Events

  @Subscribe
  fun handleChangePassword(eventObject: ChangePassword) {
    // In this handler and the others, CANCEL is handled exactly like ERROR.
    when (eventObject.state) {
      Tasks.State.ERROR -> ChangePasswordError()
      Tasks.State.CANCEL -> ChangePasswordError()
      Tasks.State.SUCCESS -> {
        // The new password replaces the stored auto-login password, so later automatic sign-ins
        // keep working.
        PreferenceStore.autoLoginPassword = eventObject.password
        ChangePasswordResponse()
      }
    }
  }

  @Subscribe
  fun handleConfirmValidationCode(eventObject: ConfirmValidationCode) {
    when (eventObject.state) {
      // isIncorrectCode lets the UI tell a wrong code apart from other failures.
      Tasks.State.ERROR -> ConfirmCodeError(eventObject.isIncorrectCode)
      Tasks.State.CANCEL -> ConfirmCodeError(eventObject.isIncorrectCode)
      Tasks.State.SUCCESS -> ConfirmCodeResponse(eventObject.payload.content)
    }
  }

  @Subscribe
  fun handleConfirmValidationCodeForEmailCode(eventObject: ConfirmValidationCodeForEmail) {
    when (eventObject.state) {
      Tasks.State.ERROR -> ConfirmEmailCodeError(eventObject.isIncorrectCode)
      Tasks.State.CANCEL -> ConfirmEmailCodeError(eventObject.isIncorrectCode)
      // The payload is assumed non-null on success.
      Tasks.State.SUCCESS -> ConfirmEmailCodeResponse(eventObject.payload!!.content)
    }
  }

  @Subscribe
  fun handleDeletePaymentMethod(eventObject: DeletePaymentMethod) {
    // Failures produce no event here.
    when (eventObject.state) {
      Tasks.State.ERROR -> {}
      Tasks.State.CANCEL -> {}
      Tasks.State.SUCCESS -> {
        PreferenceStore.apply {
          // Removes the deleted entry from the cached list by id, then emits and persists the
          // trimmed list. Entries whose paymentMethod is null are never matched.
          val id = eventObject.payload.content.id
          val result = getUserSetting("PAYMENT_METHODS",
              GetPaymentMethodsResult::class.java)
          if (result != null) {
            result.content.find {
              it?.paymentMethod != null && it.paymentMethod.id == id
            }?.let {
              result.content.remove(it)
            }
            PaymentMethodList(result)
            putUserSetting("PAYMENT_METHODS", result)
          }

          // Raised on every success, even when there was no cached list to update.
          PaymentMethodDeleted()
        }
      }
    }
  }

  @Subscribe
  fun handleFirebaseFetchToken(eventObject: FirebaseFetchToken) {
    // When logged out, both register and unregister requests are dropped.
    if (isLoggedIn) {
      if (eventObject.register) {
        RegisterDeviceForToken.perform(eventObject.deviceToken)
      } else {
        UnRegisterDeviceForToken.perform(eventObject.deviceToken)
      }
    }
  }

  @Subscribe
  fun handleGetPassengerRating(eventObject: GetPassengerRating) {
    when (eventObject.state) {
      Tasks.State.ERROR -> {}
      Tasks.State.CANCEL -> {}
      Tasks.State.SUCCESS -> {
        // The rating is set on whatever profile returns and is not written back through
        // storeProfile, so it is not persisted to USER_PROFILE.
        profile.apply {
          passengerRating = eventObject.content
          PassengerRatingEvent()
        }
      }
    }
  }

  @Subscribe
  fun handleGetPasswordValidationRules(eventObject: GetPasswordValidationRegex) {
    when (eventObject.state) {
      // Every state produces the same holder. On failure the payload, and so the rules passed on,
      // may be null.
      Tasks.State.ERROR -> PasswordRegexHolder(eventObject.payload?.content, eventObject.email)
      Tasks.State.CANCEL -> PasswordRegexHolder(eventObject.payload?.content, eventObject.email)
      Tasks.State.SUCCESS -> PasswordRegexHolder(eventObject.payload?.content, eventObject.email)
    }
  }

  @Subscribe
  fun handleGetPaymentMethods(eventObject: GetPaymentMethods) {
    when (eventObject.state) {
      Tasks.State.ERROR -> {}
      Tasks.State.CANCEL -> {}
      Tasks.State.SUCCESS -> {
        // A fresh list replaces the cached copy in both the event and the stored setting.
        PreferenceStore.apply {
          PaymentMethodList(eventObject.payload)
          putUserSetting("PAYMENT_METHODS", eventObject.payload)
        }
      }
    }
  }

  @Subscribe
  fun handleLogin(eventObject: Login) {
    // Set before the state check, so it applies to failed logins too.
    ServiceController.skipPrompt = true

    val autoLogin = eventObject.isAutoSignIn
    // The bundle is the Firebase Analytics parameter set for the login event, filled through
    // apply.
    Bundle().apply {
      val payload = eventObject.payload
      var versionOutOfDate = false

      when (eventObject.state) {
        Tasks.State.SUCCESS -> {
          PreferenceStore.apply {
            autoLoginPassword = eventObject.password
            autoLoginUsername = eventObject.userName
            passengerImageDate = Calendar.getInstance()
          }

          val userProfile = payload!!.content.profile
          // Keep the last event update only when the same user logs in again
          val lastUpdate = if (userId == userProfile.userId) {
            profile.lastEventUpdate
          } else {
            -1L
          }
          // The token is set before storeProfile, so the isLoggedIn check below sees both the new
          // token and the new profile.
          Tasks.token = payload.content.token
          userProfile.lastEventUpdate = lastUpdate
          storeProfile(userProfile)
          identifyUserForCrashReports(userProfile)
          putBoolean("success", true)
          putString("method", if (autoLogin) "AUTO" else "SIGN_IN")
          ApplicationInstance.instance!!.firebaseAnalytics.logEvent("login", this)

          // isLoggedIn also needs auto-login to be available in PreferenceStore, so a successful
          // login does not always register the device for push.
          if (isLoggedIn) {
            FirebaseFetchToken.perform(true)
          }
          // Passenger rating, event processing and the booking list are all refreshed on every
          // successful login, whether or not isLoggedIn passed.
          GetPassengerRating.perform()
          EventController.scheduleEventProcessing()
          BookingListController.refreshBookingList(true)
          EVENT_LOGIN_RESPONSE(payload, autoLogin)
          if (autoLogin) {
            ServiceController.updateUiState()
          }
        }
        Tasks.State.ERROR, Tasks.State.CANCEL -> {
          // The token is cleared only when a payload exists and says the version is current. A
          // null payload, or an out-of-date version, leaves the token in place.
          if (payload?.isVersionOutOfDate == false) {
            Tasks.token = null
          }
          versionOutOfDate = payload?.isVersionOutOfDate == true
          if (versionOutOfDate) {
            // Kept so the UI can send the user to the upgrade address.
            upgradeUrl = payload!!.url
            putBoolean("success", false)
            putString("method", if (autoLogin) "AUTO_UPGRADE" else "SIGN_IN_UPGRADE")
          } else {
            putBoolean("success", false)
            putString("method", if (autoLogin) "AUTO" else "SIGN_IN")
          }
          ApplicationInstance.instance!!.firebaseAnalytics.logEvent("login", this)

          // Reset on every failed attempt, so an ordinary failure clears an earlier
          // update-required flag.
          ServiceController.updateRequired = versionOutOfDate

          EVENT_LOGIN_RESPONSE(payload, autoLogin)
          // Manual sign-ins refresh the UI state here only when an upgrade is needed.
          if (autoLogin || versionOutOfDate) {
            ServiceController.updateUiState()
          }
        }
      }
    }
  }

  @Subscribe
  fun handleRegister(eventObject: Register) {
    val bundle = Bundle()
    when (eventObject.state) {
      Tasks.State.ERROR, Tasks.State.CANCEL -> {
        ServiceController.skipPrompt = false
        bundle.putBoolean("success", false)
        bundle.putString("method", "REGISTER")
        ApplicationInstance.instance!!.firebaseAnalytics.logEvent("sign_up", bundle)
        RegisterHolder(eventObject.payload, false)
      }
      Tasks.State.SUCCESS -> {
        ServiceController.skipPrompt = true
        // Set only on a successful registration; the logout handler clears it.
        ServiceController.bypassProfile = true
        val userProfile = eventObject.payload.userProfile
        // As in handleLogin, the token and profile are stored before the isLoggedIn check, so that
        // check sees them.
        Tasks.token = eventObject.payload.token
        storeProfile(userProfile)
        PreferenceStore.apply {
          autoLoginPassword = eventObject.password
          autoLoginUsername = eventObject.userName
          isDeliveryHintDisplayed = true
          identifyUserForCrashReports(userProfile)
        }
        bundle.putBoolean("success", true)
        bundle.putString("method", "REGISTER")
        ApplicationInstance.instance!!.firebaseAnalytics.logEvent("sign_up", bundle)
        if (isLoggedIn) {
          FirebaseFetchToken.perform(true)
        }
        profile.passengerRating
        EventController.scheduleEventProcessing()
        RegisterHolder(eventObject.payload, true)
      }
    }
  }

  @Subscribe
  fun handleSaveCreditCard(eventObject: SaveCreditCard) {
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    when (eventObject.state) {
      // A null payload becomes an empty SaveCreditCardResult, so the UI always receives an object.
      Tasks.State.ERROR -> CreditCardResult(eventObject.payload ?: SaveCreditCardResult())
      Tasks.State.CANCEL -> CreditCardResult(eventObject.payload ?: SaveCreditCardResult())
      Tasks.State.SUCCESS -> SaveCreditCardResponse()
    }
  }

  @Subscribe
  fun handleSaveJudoPayCreditCardUsingToken(eventObject: SaveJudoPayCreditCardUsingToken) {
    // Final step of both Judo card flows, after the server-side save.
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    when (eventObject.state) {
      Tasks.State.ERROR -> SaveJudoCardError()
      Tasks.State.CANCEL -> SaveJudoCardError()
      Tasks.State.SUCCESS -> SaveJudoCardSuccess()
    }
  }

  @Subscribe
  fun handleSaveMyPosCreditCardUsingToken(eventObject: SaveMyPosCreditCardUsingToken) {
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    when (eventObject.state) {
      Tasks.State.ERROR -> SaveMyPosCardError()
      Tasks.State.CANCEL -> SaveMyPosCardError()
      Tasks.State.SUCCESS -> SaveMyPosCardSuccess()
    }
  }

  @Subscribe
  fun handleSaveProfile(eventObject: SaveProfile) {
    when (eventObject.state) {
      Tasks.State.ERROR -> SaveProfileError(eventObject.payload?.isWarning == true)
      Tasks.State.CANCEL -> SaveProfileError(eventObject.payload?.isWarning == true)
      Tasks.State.SUCCESS -> {
        profile.apply {
          firstName = eventObject.firstName
          lastName = eventObject.lastName
          userName = eventObject.userName
          telephone = eventObject.telephone
          countryId = eventObject.countryId
          storeProfile(this)
          PreferenceStore.autoLoginUsername = userName
          SaveProfileResponse()
        }
      }
    }
  }

  @Subscribe
  fun handleSendPasswordEmail(eventObject: SendPasswordEmail) {
    when (eventObject.state) {
      Tasks.State.ERROR ->
        SendPasswordResponse(false, eventObject.isNoAccountWithEmail)
      Tasks.State.CANCEL ->
        SendPasswordResponse(false, eventObject.isNoAccountWithEmail)
      Tasks.State.SUCCESS ->
        SendPasswordResponse(true, false)
    }
  }

  @Subscribe
  fun handleSetDefaultPaymentMethod(eventObject: SetDefaultPaymentMethod) {
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    when (eventObject.state) {
      Tasks.State.ERROR -> {}
      Tasks.State.CANCEL -> {}
      Tasks.State.SUCCESS -> DefaultPaymentTypeResponse()
    }
  }

  /**
   * The event's state is never read, so this cleanup runs for every outcome.
   */
  @Suppress("unused_parameter")
  @Subscribe
  fun handleUnRegisterDeviceForToken(eventObject: UnRegisterDeviceForToken) {
    // Clears crash-report attributes, the token, stored credentials and this object's fields, then
    // resets the other controllers and caches. updateUiState comes last, so the UI sees the
    // cleared state.
    Bugsee.clearAllAttributes()
    Tasks.token = null
    PreferenceStore.apply {
      autoLoginPassword = ""
      autoLoginUsername = ""
      upgradeUrl = null
      judo = null
      storeProfile(null)
      placeBookingControllerLazy.value.reset()
      BookingListController.apply {
        bookings.clear()
      }
      bookingControllerLazy.value.reset()
      LocationController.reset()
      vehicleControllerLazy.value.reset()
      AddressController.clear()
      ImageLoader.clear()
      ServiceController.skipPrompt = false
      ServiceController.bypassProfile = false
      ServiceController.updateUiState()
    }
  }

  @Subscribe
  fun handleUploadPassengerImage(eventObject: UploadPassengerImage) {
    when (eventObject.state) {
      Tasks.State.ERROR -> PassengerImageError()
      Tasks.State.CANCEL -> PassengerImageError()
      Tasks.State.SUCCESS -> {
        // The upload time and the bitmap are both recorded, so later image loads can use this
        // upload.
        PreferenceStore.passengerImageDate = Calendar.getInstance()
        ImageLoader.passengerImage = eventObject.bitmap
        PassengerImageResponse()
      }
    }
  }

  @Subscribe
  fun handleValidateEmailAddress(eventObject: ValidateEmailAddress) {
    when (eventObject.state) {
      Tasks.State.ERROR -> EmailValidation(eventObject.payload?.content, eventObject.email)
      Tasks.State.CANCEL -> EmailValidation(eventObject.payload?.content, eventObject.email)
      Tasks.State.SUCCESS -> EmailValidation(eventObject.payload?.content, eventObject.email)
    }
  }

  @Subscribe
  fun handleValidateTelephone(eventObject: ValidateTelephone) {
    when (eventObject.state) {
      Tasks.State.ERROR -> TelephoneValidation(eventObject.payload)
      Tasks.State.CANCEL -> TelephoneValidation(eventObject.payload)
      Tasks.State.SUCCESS -> TelephoneValidation(eventObject.payload)
    }
  }


  /**
   * Sends the name and email to Bugsee and to Crashlytics. The numeric userId is converted to a
   * string for Crashlytics.
   */
  fun identifyUserForCrashReports(profile: UserProfile) {
    Bugsee.setAttribute("Name", profile.fullName)
    Bugsee.setEmail(profile.userName)
    FirebaseCrashlytics.getInstance().apply {
      setUserId(profile.userId.toString())
      setCustomKey("EMAIL", profile.userName)
      setCustomKey("FULL_NAME", profile.fullName)
    }
  }

  /**
   * Updates memory and storage together. SharedPreferences apply changes the in-memory preferences
   * at once and writes to disk asynchronously.
   */
  fun storeProfile(userProfile: UserProfile?) {
    cachedProfile = userProfile
    PreferenceStore.prefs.edit()
        .putString("USER_PROFILE", Gson().toJson(userProfile))
        .apply()
  }

  // endregion Events


  // region Account

  fun register(fullName: String, userName: String?, plainPassword: String?, password: String?,
               telephone: String?, countryId: String?, validationToken: String?) {
    // The outcome arrives in handleRegister.
    Register.perform(fullName, userName, plainPassword, password, telephone, countryId, validationToken)
  }

  fun sendPassword(email: String) {
    // The outcome arrives in handleSendPasswordEmail.
    SendPasswordEmail.perform(email)
  }

  fun validateTelephone(telephone: String) {
    // The outcome arrives in handleValidateTelephone.
    ValidateTelephone.perform(telephone)
  }

  fun requestValidationCode(telephone: String?, email: String?) {
    SendValidationCode.perform(telephone, email)
  }

  fun confirmValidationCode(telephone: String?, email: String?, code: String) {
    // The outcome arrives in handleConfirmValidationCode.
    ConfirmValidationCode.perform(telephone, email, code)
  }

  fun performPassengerImageUpload(bitmap: Bitmap) {
    // The outcome arrives in handleUploadPassengerImage.
    UploadPassengerImage.perform(bitmap)
  }

  /** Forgets the profile held in memory and the upgrade address; the stored profile stays. */
  fun clear() {
    cachedProfile = null
    upgradeUrl = null
  }

  // endregion Account


  // region Properties

  val firstName: String get() = profile.firstName
  /**
   * These properties read through the profile getter, so while logged out each read may reload the
   * stored profile.
   */
  @JvmStatic
  val fullName: String get() = profile.fullName
  val lastName: String get() = profile.lastName
  @JvmStatic
  val telephone: String get() = profile.telephone
  @JvmStatic
  val userId: Int get() = profile.userId
  val userName: String get() = profile.userName

  // endregion Properties
}
