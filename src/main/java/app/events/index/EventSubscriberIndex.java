/*
 * Builds a fixed lookup table that the greenrobot EventBus library reads through its
 * SubscriberInfoIndex interface to learn which methods of each registering class receive which
 * posted event types, instead of scanning the class by reflection. A static block fills one shared
 * HashMap once at class load by calling putIndex, keyed by subscriber class, and getSubscriberInfo
 * answers the bus's per-class queries from that map. Each entry pairs a method name with the
 * single event type it takes. When an object of that type is posted, the bus calls the method on
 * every registered instance of every class that lists it. Request types from the feed package are
 * listed only for classes in the services and presentation packages.
 */
package app.events.index;

import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.AppCancelBooking;
import com.ralvirex.premiumapp3.feed.AppConfirmOffer;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.AutocompleteLookup;
import com.ralvirex.premiumapp3.feed.ChangePassword;
import com.ralvirex.premiumapp3.feed.CheckRouteCache;
import com.ralvirex.premiumapp3.feed.CheckSearchBestOfferPappCache;
import com.ralvirex.premiumapp3.feed.CheckTransactionStatus;
import com.ralvirex.premiumapp3.feed.CheckVehicleMarkersCache;
import com.ralvirex.premiumapp3.feed.ConfirmValidationCode;
import com.ralvirex.premiumapp3.feed.ConfirmValidationCodeForEmail;
import com.ralvirex.premiumapp3.feed.DeleteFavourite;
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;
import com.ralvirex.premiumapp3.feed.FirebaseFetchToken;
import com.ralvirex.premiumapp3.feed.GetAddressByQuery;
import com.ralvirex.premiumapp3.feed.GetAirlines;
import com.ralvirex.premiumapp3.feed.GetAppBookingById;
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser;
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser;
import com.ralvirex.premiumapp3.feed.GetBlobPreference;
import com.ralvirex.premiumapp3.feed.GetBookingRoute;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.feed.GetCarDetails;
import com.ralvirex.premiumapp3.feed.GetCarLocation;
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses;
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.feed.GetPassengerRating;
import com.ralvirex.premiumapp3.feed.GetPasswordValidationRegex;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPointSnapToRoad;
import com.ralvirex.premiumapp3.feed.GetRecentAddresses;
import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation;
import com.ralvirex.premiumapp3.feed.GetReverseGeocode;
import com.ralvirex.premiumapp3.feed.GetRouteSnapToRoad;
import com.ralvirex.premiumapp3.feed.GetTravelPrograms;
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers;
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;
import com.ralvirex.premiumapp3.feed.IsPremiumAppV4EnabledInRegistration;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.feed.RateJourney;
import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.ReleaseBooking;
import com.ralvirex.premiumapp3.feed.SaveCreditCard;
import com.ralvirex.premiumapp3.feed.SaveFavourite;
import com.ralvirex.premiumapp3.feed.SaveJudoPayCreditCardUsingToken;
import com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken;
import com.ralvirex.premiumapp3.feed.SaveProfile;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feed.SendPasswordEmail;
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod;
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken;
import com.ralvirex.premiumapp3.feed.UploadPassengerImage;
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress;
import com.ralvirex.premiumapp3.feed.ValidateTelephone;
import com.ralvirex.premiumapp3.feed.ValidateTravelProgramQA;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.BookingListController;
import com.ralvirex.premiumapp3.services.EventController;
import com.ralvirex.premiumapp3.services.LocationController;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.PromotionController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment;
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;
import com.ralvirex.premiumapp3.ui.fragments.MeetingPointFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.TravelProgramFragment;
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment;

import app.address.AboutFragment;
import app.address.AddAddressFragment;
import app.address.AddAirlineFragment;
import app.address.AddFavouriteAddressFragment;
import app.address.AddFavouriteNameFragment;
import app.address.AddViaFragment;
import app.address.AppNotEnabledFragment;
import app.address.BookingConfirmationFragment;
import app.address.BookingDetailsFragment;
import app.address.EditFavouriteFragment;
import app.address.LocationPickerFragment;
import app.address.MinimumRequirementsFragment;
import app.address.PlaceBookingFragment;
import app.address.PromotionFragment;
import app.address.RateBookingFragment;
import app.address.SelectPickupDateFragment;
import app.client.core.ui.fragments.SplashScreenFragment;
import app.address.TravelProgramQuestionsFragment;
import app.address.UpdateAddressFragment;
import app.address.VehicleDetailsFragment;
import app.ixvarix.ChangeEmailFragment;
import app.ixvarix.ChangeFirstNameFragment;
import app.ixvarix.ChangeLastNameFragment;
import app.ixvarix.ChangePasswordFragment;
import app.ixvarix.IxvaRixFragment;
import app.ixvarix.ChangeValidationCodeFragment;
import app.ixvarix.UserProfileFragment;
import app.client.core.ui.dialogs.ProfilePictureDialogFragment;
import app.payment.cardverification.AddJudoCardFragment;
import app.payment.cardverification.AddMyPosCardFragment;
import app.payment.cardverification.AddSageCardFragment;
import app.payment.cardverification.CardVerificationFragment;
import app.payment.cardverification.SignUpCredentialsFragment;
import app.payment.cardverification.ForgotEmailDisplayFragment;
import app.payment.cardverification.ForgotPasswordFragment;
import app.payment.cardverification.LandingPageFragment;
import app.payment.cardverification.NameFragment;
import app.payment.cardverification.ProfileImageFragment;
import app.payment.cardverification.SentResetFragment;
import app.payment.cardverification.SignUpContractFragment;
import app.payment.cardverification.TelephoneFragment;
import app.payment.cardverification.ValidationCodeFragment;
import app.model.AddressHolder;
import app.model.AddressStage;
import app.model.AirlineList;
import app.model.AutocompleteList;
import app.model.BackgroundBitmapLoaded;
import app.model.BitmapHolder;
import app.model.BookingBitmapLoaded;
import app.model.BookingSelection;
import app.model.HideToastEvent;
import app.model.CarLocationHolder;
import app.model.RecentAddressesAvailable;
import app.model.ScreenPositionRequest;
import app.model.ClearTaxiLocationEvent;
import app.model.ColoredMessage;
import app.model.ConfirmCodeError;
import app.model.ConfirmCodeResponse;
import app.model.ConfirmEmailCodeError;
import app.model.ConfirmEmailCodeResponse;
import app.model.ConnectivityCheck;
import app.model.CreditCardResult;
import app.model.DefaultPaymentTypeResponse;
import app.model.EmailValidation;
import app.model.BookingRatingResponse;
import app.model.EventHolder;
import app.model.FavouriteDeleted;
import app.model.FavouriteRequest;
import app.model.FavouritesResponse;
import app.model.SendPasswordResponse;
import app.model.FlightDetailsList;
import app.model.HideDialogEvent;
import app.model.BookingLoadFailed;
import app.model.InsetEvent;
import app.model.BookingRouteEvent;
import app.model.MapMarkerClick;
import app.model.IntRect;
import app.model.AddressRequest;
import app.model.LatLngList;
import app.client.core.events.EVENT_LOAD_FINISHED;
import app.model.PreferencesDownloaded;
import app.model.LocationFix;
import app.model.LocationChanged;
import app.model.TrackingMarkers;
import app.model.MapBoundsHolder;
import app.client.core.events.EVENT_MAP_READY;
import app.model.MapViewState;
import app.model.MeetingPointMoving;
import app.model.ModuleRequest;
import app.model.MoveTaxiEvent;
import app.model.SaveMyPosCardSuccess;
import app.model.MyPosStoreCardError;
import app.model.NewProfileImage;
import app.model.PlaceBookingStateChanged;
import app.model.PassengerImageError;
import app.model.PassengerImageResponse;
import app.model.PassengerRatingEvent;
import app.model.PasswordRegexHolder;
import app.model.RecentAddressesForLocationAvailable;
import app.model.PaymentMethodDeleted;
import app.model.PaymentMethodList;
import app.model.PickupAddressSelected;
import app.model.PopularAddressList;
import app.model.DriverImageLoaded;
import app.model.ReceiptHolder;
import app.model.UIStateUpdated;
import app.model.RegisterHolder;
import app.model.BookingReleased;
import app.model.BookingCancelled;
import app.model.BookingUpdated;
import app.model.BookingListUpdated;
import app.model.RouteHolder;
import app.model.SaveCreditCardResponse;
import app.model.SaveJudoCardSuccess;
import app.model.SaveMyPosCardError;
import app.model.SaveProfileError;
import app.model.SaveProfileResponse;
import app.model.PassengerImageLoaded;
import app.model.DialogConfig;
import app.model.ShowFooterEvent;
import app.model.ShowNavigationFab;
import app.model.ShownCarTypeChanged;
import app.model.SnappedRoute;
import app.model.AddressSet;
import app.model.BookingListFailed;
import app.model.BookingListLoaded;
import app.model.SearchBestOfferResponse;
import app.model.ChangePasswordResponse;
import app.model.TaxiHolder;
import app.model.TelephoneValidation;
import app.model.SaveJudoCardError;
import app.model.ShowMapEvent;
import app.model.TravelProgramQAResponse;
import app.model.ChangePasswordError;
import app.model.TravelProgramQAError;
import app.model.TripPoints;
import app.model.VehicleDetailsHolder;
import app.model.VehicleMarkers;
import app.presentation.CoverageChecker;
import app.presentation.VehicleMapController;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to the event handler methods it declares. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object a subscriber registers with, and the value carries that
     * class's method list. The field is static, so every instance of this index answers from the
     * same map, and a putIndex call from anywhere changes the answer for all of them. Keys are
     * compared by class identity, so a subclass of a listed fragment has no entry here unless it
     * is put on its own.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled once when the class is first initialized, which happens before any
        // getSubscriberInfo call can run because that method belongs to this class. A HashMap
        // keeps no order, so the order of the putIndex calls below matters only when the same
        // class is put twice, and then the later call wins. No class is put twice in this block.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry follows one pattern: the subscriber class, the library's check-superclass
        // flag set to true, and one SubscriberMethodInfo per handler. The two-argument
        // SubscriberMethodInfo constructor leaves the thread mode at POSTING, the priority at zero
        // and sticky off, so these handlers run on whichever thread posts the event. For a class
        // with an index entry, the bus takes the thread mode, priority and sticky setting from
        // here and not from the method's @Subscribe annotation. LocationFix posted here also
        // reaches MapViewFragment's onNewLocation, and RouteHolder also reaches
        // BookingConfirmationFragment.
        putIndex(new SimpleSubscriberInfo(BookingDetailsFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleMapMoving", TripPoints.class),
                new SubscriberMethodInfo("handlePaymentMethodsUpdated", PaymentMethodList.class),
                new SubscriberMethodInfo("handleUserEventMessage", EventHolder.class),
                new SubscriberMethodInfo("checkBookingStatus", BookingSelection.class),
                new SubscriberMethodInfo("onBitmapLoaded", DriverImageLoaded.class),
                new SubscriberMethodInfo("handleGetCarDetails", VehicleDetailsHolder.class),
                new SubscriberMethodInfo("handleGetCarLocation", CarLocationHolder.class),
                new SubscriberMethodInfo("onNewLocation", LocationFix.class),
                new SubscriberMethodInfo("onBookingRouteEvent", BookingRouteEvent.class),
                new SubscriberMethodInfo("handleSnapToRoad", SnappedRoute.class),
                new SubscriberMethodInfo("handleGoogleRouteResponse", RouteHolder.class),
                new SubscriberMethodInfo("handleBookingCancellation", BookingCancelled.class),
                new SubscriberMethodInfo("moveTaxi", MoveTaxiEvent.class)
        }));

        // AddAddressFragment, UpdateAddressFragment and AddFavouriteAddressFragment share the same
        // four address result handlers: PopularAddressList, AutocompleteList, RecentAddressesForLocationAvailable and
        // RecentAddressesAvailable. A change to how those results are posted affects all three screens.
        putIndex(new SimpleSubscriberInfo(AddAddressFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleGetAddressByQueryResponse", PopularAddressList.class),
                new SubscriberMethodInfo("handleAutocompleteAddressAvailable", AutocompleteList.class),
                new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", RecentAddressesForLocationAvailable.class),
                new SubscriberMethodInfo("handleRecentAddressesAvailable", RecentAddressesAvailable.class),
                new SubscriberMethodInfo("handleAddressSet", AddressSet.class)
        }));

        // No other class in the index lists BookingRatingResponse. A rating reply posted while
        // this screen is not registered therefore reaches no listed handler. InsetEvent, by
        // contrast, reaches most screens in this index at once.
        putIndex(new SimpleSubscriberInfo(RateBookingFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleRatingResponse", BookingRatingResponse.class),
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // An entry with one handler. Each InsetEvent post calls handleEventInset on this screen
        // and on every other registered screen that lists the same pair. The bus resolves the name
        // together with the parameter type, so renaming the method or changing its parameter
        // breaks registration for this class.
        putIndex(new SimpleSubscriberInfo(SelectPickupDateFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // Also inset-only. If an entry like this were removed, getSubscriberInfo would return null
        // for the class and the bus would fall back to reflection, which finds only methods that
        // carry a @Subscribe annotation.
        putIndex(new SimpleSubscriberInfo(ForgotEmailDisplayFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // Takes AddressSet as well as insets. AddAddressFragment, UpdateAddressFragment and
        // CurrentLocationFragment also list AddressSet, all under handleAddressSet, so one post
        // reaches every one of them that is registered. AddFavouriteAddressFragment is not among
        // them and takes AddressHolder through handleAddressConfirm instead.
        putIndex(new SimpleSubscriberInfo(AddViaFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleAddressSet", AddressSet.class)
        }));

        // ValidationCodeFragment also takes ConfirmCodeResponse and ConfirmCodeError, under the
        // same two method names. If both screens are registered at the same time, one confirmation
        // reply runs both handlers, because the event type alone does not route the reply to the
        // screen that asked for it.
        putIndex(new SimpleSubscriberInfo(ChangeValidationCodeFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleConfirmValidationCodeResponse", ConfirmCodeResponse.class),
                new SubscriberMethodInfo("handleConfirmValidationCodeError", ConfirmCodeError.class)
        }));

        // SaveMyPosCardSuccess goes to handleSetDefaultPaymentTypeResponse here. In
        // SelectPaymentFragment the same event type goes to handleSaveMyPosCreditCard. Each
        // subscriber's own method names are what count.
        putIndex(new SimpleSubscriberInfo(AddMyPosCardFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleMyPosStoreCardOnActivityResultError", MyPosStoreCardError.class),
                new SubscriberMethodInfo("handleSaveMyPosCreditCard", SaveMyPosCardError.class),
                new SubscriberMethodInfo("handleSetDefaultPaymentTypeResponse", SaveMyPosCardSuccess.class)
        }));

        // Takes only PaymentMethodList. BookingDetailsFragment, SelectPaymentFragment and
        // BookingConfirmationFragment also take it under handlePaymentMethodsUpdated, and so does
        // BookingController. A payment list post therefore reaches the controller layer as well as
        // every registered screen that uses payment methods.
        putIndex(new SimpleSubscriberInfo(CancelBookingDialogFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handlePaymentMethodsUpdated", PaymentMethodList.class)
        }));

        // The address request, found and map moving handlers, plus the inset handler. The entries
        // the index also had for AddressSearchFragment (the same three handlers) and
        // SearchResultsFragment (insets only) named screens nothing in the app shows; this is the
        // set-on-map screen.
        putIndex(new SimpleSubscriberInfo(LocationPickerFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleRequestAddress", AddressRequest.class),
                new SubscriberMethodInfo("handleAddressFound", AddressStage.class),
                new SubscriberMethodInfo("handleMapMoving", TripPoints.class)
        }));

        // EVENT_LOGIN_RESPONSE is also delivered to SplashScreenFragment and DrawerFragment. Every
        // registered subscriber receives it, not just one.
        putIndex(new SimpleSubscriberInfo(LandingPageFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleLoginEvent", EVENT_LOGIN_RESPONSE.class),
                new SubscriberMethodInfo("handleUIStateResponse", UIStateUpdated.class)
        }));

        // One method name is listed twice with different event types, FavouritesResponse and
        // FavouriteDeleted. These are two overloads, and each needs its own line. Removing either
        // stops that trigger from refreshing the favourites list.
        putIndex(new SimpleSubscriberInfo(FavouritesListFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleGetFavouritesRequest", FavouritesResponse.class),
                new SubscriberMethodInfo("handleGetFavouritesRequest", FavouriteDeleted.class)
        }));

        // Search best offer results arrive as SearchBestOfferResponse.
        putIndex(new SimpleSubscriberInfo(PromotionFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSearchBestOfferResponse", SearchBestOfferResponse.class)
        }));

        // PassengerImageLoaded reaches onBitmapLoaded here and onProfileBitmapLoaded in DrawerFragment.
        // Both profile views update from one post.
        putIndex(new SimpleSubscriberInfo(UserProfileFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onBitmapLoaded", PassengerImageLoaded.class),
                new SubscriberMethodInfo("handleProfileImage", BitmapHolder.class),
                new SubscriberMethodInfo("handleSendPassengerImageDataResponse", PassengerImageResponse.class),
                new SubscriberMethodInfo("handleSendPassengerImageDataError", PassengerImageError.class),
                new SubscriberMethodInfo("handlePassengerRating", PassengerRatingEvent.class),
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // PasswordRegexHolder goes to a method named just handleEvent, the same name
        // ChangePasswordFragment uses for the same type. A bare name like this works because the
        // bus resolves it together with the parameter type. Any further handleEvent overload needs
        // its own entry line with its own type.
        putIndex(new SimpleSubscriberInfo(SignUpCredentialsFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleValidateEmail", EmailValidation.class),
                new SubscriberMethodInfo("handleEvent", PasswordRegexHolder.class)
        }));

        // Inset-only, the same shape as several other screens. These entries must match each
        // screen's handleEventInset signature, because an entry whose name and parameter type
        // match no declared method makes registration of that class fail.
        putIndex(new SimpleSubscriberInfo(NameFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // The same list, line for line, as AddAddressFragment. AddFavouriteAddressFragment and
        // CurrentLocationFragment also take PopularAddressList,
        // RecentAddressesForLocationAvailable and RecentAddressesAvailable under these names, so
        // each of those results can reach up to four screens per post.
        putIndex(new SimpleSubscriberInfo(UpdateAddressFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleGetAddressByQueryResponse", PopularAddressList.class),
                new SubscriberMethodInfo("handleAutocompleteAddressAvailable", AutocompleteList.class),
                new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", RecentAddressesForLocationAvailable.class),
                new SubscriberMethodInfo("handleRecentAddressesAvailable", RecentAddressesAvailable.class),
                new SubscriberMethodInfo("handleAddressSet", AddressSet.class)
        }));

        // ChangeFirstName, ChangeLastName, ChangeEmail and IxvaRix all take
        // SaveProfileResponse and SaveProfileError. A save from one screen is also delivered to
        // any of the others that are registered at the time.
        putIndex(new SimpleSubscriberInfo(ChangeLastNameFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSaveProfileResponse", SaveProfileResponse.class),
                new SubscriberMethodInfo("handleSaveProfileError", SaveProfileError.class)
        }));

        // Inset-only. The index gives this screen no other handler.
        putIndex(new SimpleSubscriberInfo(AboutFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // The state arrives as PlaceBookingStateChanged. BookingCancelled is the cancellation signal shared
        // with several booking screens.
        putIndex(new SimpleSubscriberInfo(PlaceBookingFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleState", PlaceBookingStateChanged.class),
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleBookingCancellation", BookingCancelled.class)
        }));

        // DriverImageLoaded is also consumed by BookingDetailsFragment's onBitmapLoaded.
        putIndex(new SimpleSubscriberInfo(RateBookingDialogFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onBitmapLoaded", DriverImageLoaded.class)
        }));

        // The error handler takes CreditCardResult and not a separate error type. No other class
        // lists SaveCreditCardResponse or CreditCardResult, so these card results reach only this
        // screen. Unlike most screens here, this entry lists no inset handler.
        putIndex(new SimpleSubscriberInfo(AddSageCardFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleSaveCreditCardResponse", SaveCreditCardResponse.class),
                new SubscriberMethodInfo("handleSaveCreditCardError", CreditCardResult.class)
        }));

        // FavouriteDeleted reaches handleDeleteFavourite here and handleGetFavouritesRequest in
        // FavouritesListFragment, so one deletion reaches both screens if both are registered.
        // FavouriteRequest is shared with AddFavouriteAddressFragment and
        // AddFavouriteNameFragment, which both use handleSaveFavouriteResponse.
        putIndex(new SimpleSubscriberInfo(EditFavouriteFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleDeleteFavourite", FavouriteDeleted.class),
                new SubscriberMethodInfo("handleSaveFavourite", FavouriteRequest.class),
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // Controller entries receive request events from the feed package and perform the work.
        // SearchBestOfferPapp is also handled by BookingController and by PromotionController's
        // handleSearchBestOfferPapp. All three run for each post. checkBookingStatus is overloaded
        // for BookingSelection and BookingLoadFailed.
        putIndex(new SimpleSubscriberInfo(PlaceBookingController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleCheckTransactionStatus", CheckTransactionStatus.class),
                new SubscriberMethodInfo("handleSearchBestOfferPapp", SearchBestOfferPapp.class),
                new SubscriberMethodInfo("handleAppConfirmOffer", AppConfirmOffer.class),
                new SubscriberMethodInfo("checkBookingStatus", BookingSelection.class),
                new SubscriberMethodInfo("checkBookingStatus", BookingLoadFailed.class),
                new SubscriberMethodInfo("handleUserEventMessage", EventHolder.class)
        }));

        // Judo card results use SaveJudoCardSuccess for success and SaveJudoCardError for errors.
        // AddJudoCardFragment uses the same pair.
        putIndex(new SimpleSubscriberInfo(CardVerificationFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSaveCreditCardJudoSuccess", SaveJudoCardSuccess.class),
                new SubscriberMethodInfo("handleSaveCreditCardJudoError", SaveJudoCardError.class)
        }));

        // DrawerFragment also takes RegisterHolder, under handleRegisterResponse, so a
        // registration reply reaches the drawer as well as this screen when both are registered.
        // The feed type Register is listed for ProfileController's handleRegister.
        putIndex(new SimpleSubscriberInfo(SignUpContractFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleRegisterResponse", RegisterHolder.class)
        }));

        // The same three handlers as ChangeLastNameFragment. DrawerFragment also takes
        // SaveProfileResponse but not SaveProfileError. A successful save therefore reaches the
        // drawer as well, while an error reaches only the profile edit screens.
        putIndex(new SimpleSubscriberInfo(ChangeFirstNameFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSaveProfileResponse", SaveProfileResponse.class),
                new SubscriberMethodInfo("handleSaveProfileError", SaveProfileError.class)
        }));

        // On top of the profile save replies, this screen also takes EmailValidation, the same
        // type as SignUpCredentialsFragment.
        putIndex(new SimpleSubscriberInfo(ChangeEmailFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSaveProfileResponse", SaveProfileResponse.class),
                new SubscriberMethodInfo("handleSaveProfileError", SaveProfileError.class),
                new SubscriberMethodInfo("handleValidateEmail", EmailValidation.class)
        }));

        // ReceiptHolder is listed only here, under handleRegister3dSecureRequired. This screen
        // shares the card success and error pair with CardVerificationFragment but, unlike it,
        // lists no inset handler. The success type also reaches SelectPaymentFragment, but there
        // it goes to handleSaveJudoPayCreditCard.
        putIndex(new SimpleSubscriberInfo(AddJudoCardFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleSaveCreditCardJudoSuccess", SaveJudoCardSuccess.class),
                new SubscriberMethodInfo("handleSaveCreditCardJudoError", SaveJudoCardError.class),
                new SubscriberMethodInfo("handleRegister3dSecureRequired", ReceiptHolder.class)
        }));

        // No other class lists any of the feed request types handled here, one handler per type.
        // If ProfileController is not registered, these requests reach no listed handler. A
        // handler's name does not always mirror its type: GetPasswordValidationRegex goes to
        // handleGetPasswordValidationRules, and ConfirmValidationCodeForEmail goes to
        // handleConfirmValidationCodeForEmailCode. The bus looks up those exact strings.
        putIndex(new SimpleSubscriberInfo(ProfileController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleChangePassword", ChangePassword.class),
                new SubscriberMethodInfo("handleGetPaymentMethods", GetPaymentMethods.class),
                new SubscriberMethodInfo("handleConfirmValidationCode", ConfirmValidationCode.class),
                new SubscriberMethodInfo("handleConfirmValidationCodeForEmailCode", ConfirmValidationCodeForEmail.class),
                new SubscriberMethodInfo("handleFirebaseFetchToken", FirebaseFetchToken.class),
                new SubscriberMethodInfo("handleUnRegisterDeviceForToken", UnRegisterDeviceForToken.class),
                new SubscriberMethodInfo("handleGetPassengerRating", GetPassengerRating.class),
                new SubscriberMethodInfo("handleLogin", Login.class),
                new SubscriberMethodInfo("handleRegister", Register.class),
                new SubscriberMethodInfo("handleSaveCreditCard", SaveCreditCard.class),
                new SubscriberMethodInfo("handleSaveJudoPayCreditCardUsingToken", SaveJudoPayCreditCardUsingToken.class),
                new SubscriberMethodInfo("handleSaveMyPosCreditCardUsingToken", SaveMyPosCreditCardUsingToken.class),
                new SubscriberMethodInfo("handleSaveProfile", SaveProfile.class),
                new SubscriberMethodInfo("handleSendPasswordEmail", SendPasswordEmail.class),
                new SubscriberMethodInfo("handleSetDefaultPaymentMethod", SetDefaultPaymentMethod.class),
                new SubscriberMethodInfo("handleUploadPassengerImage", UploadPassengerImage.class),
                new SubscriberMethodInfo("handleValidateEmailAddress", ValidateEmailAddress.class),
                new SubscriberMethodInfo("handleGetPasswordValidationRules", GetPasswordValidationRegex.class),
                new SubscriberMethodInfo("handleValidateTelephone", ValidateTelephone.class),
                new SubscriberMethodInfo("handleDeletePaymentMethod", DeletePaymentMethod.class)
        }));

        // The change password result comes as ChangePasswordResponse on success and ChangePasswordError on error.
        putIndex(new SimpleSubscriberInfo(ChangePasswordFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleChangePasswordResponse", ChangePasswordResponse.class),
                new SubscriberMethodInfo("handleChangePasswordError", ChangePasswordError.class),
                new SubscriberMethodInfo("handleEvent", PasswordRegexHolder.class)
        }));

        // Inset-only. No card save result type is listed for this class.
        putIndex(new SimpleSubscriberInfo(AddCardFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // NewProfileImage is listed only here, for eventNewProfileImage, a name that breaks the
        // handle prefix used elsewhere. The string must still match the declared method exactly.
        // UserProfileFragment and DrawerFragment also take PassengerImageError, but
        // PassengerImageResponse is not listed here, so this screen receives the upload error but
        // not the success reply.
        putIndex(new SimpleSubscriberInfo(ProfileImageFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("eventNewProfileImage", NewProfileImage.class),
                new SubscriberMethodInfo("handleSendPassengerImageDataError", PassengerImageError.class)
        }));

        // MapViewFragment, CurrentLocationFragment and LocationController also take ModuleRequest.
        // This dialog's handler is named handleEventPermissionActionRequest, and the other three
        // use handlePermissionActionRequest. One post calls every registered one of the four.
        putIndex(new SimpleSubscriberInfo(ProfilePictureDialogFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventPermissionActionRequest", ModuleRequest.class)
        }));

        // Combines the profile save pair with TelephoneValidation, which TelephoneFragment also
        // takes under handleValidateTelephone. ProfileController also declares a
        // handleValidateTelephone, but for the feed ValidateTelephone type. With a different
        // parameter in a different class, the entries never collide, because each class has its
        // own map key.
        putIndex(new SimpleSubscriberInfo(IxvaRixFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSaveProfileResponse", SaveProfileResponse.class),
                new SubscriberMethodInfo("handleSaveProfileError", SaveProfileError.class),
                new SubscriberMethodInfo("handleValidateTelephone", TelephoneValidation.class)
        }));

        // AddressStage reaches handleAddressFound both here and in LocationPickerFragment.
        putIndex(new SimpleSubscriberInfo(AddressController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleAutocompleteLookup", AutocompleteLookup.class),
                new SubscriberMethodInfo("handleGetAddressByQuery", GetAddressByQuery.class),
                new SubscriberMethodInfo("handleGetRecentAddresses", GetRecentAddresses.class),
                new SubscriberMethodInfo("handleGetRecentAddressesForLocation", GetRecentAddressesForLocation.class),
                new SubscriberMethodInfo("handleGetReverseGeocode", GetReverseGeocode.class),
                new SubscriberMethodInfo("handleGooglePlaceLookup", GooglePlaceLookup.class),
                new SubscriberMethodInfo("handleGetFavouriteAddresses", GetFavouriteAddresses.class),
                new SubscriberMethodInfo("handleDeleteFavourite", DeleteFavourite.class),
                new SubscriberMethodInfo("handleSaveFavourite", SaveFavourite.class),
                new SubscriberMethodInfo("handleAddressFound", AddressStage.class)
        }));

        // The map listens to both IntRect padding and ShowMapEvent show-map. ShowMapEvent is also read
        // by VehicleMapController's handleShowMapMarkers. (The index's entry for a HomeFragment
        // taking only the map padding named a map screen nothing in the app shows.)
        putIndex(new SimpleSubscriberInfo(MapViewFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleGetScreenPosition", ScreenPositionRequest.class),
                new SubscriberMethodInfo("onLocationChanged", LocationChanged.class),
                new SubscriberMethodInfo("handlePermissionActionRequest", ModuleRequest.class),
                new SubscriberMethodInfo("handleChangeShownCarTypeMainMapResponse", ShownCarTypeChanged.class),
                new SubscriberMethodInfo("handleMapPaddingUpdate", IntRect.class),
                new SubscriberMethodInfo("handleShowMap", ShowMapEvent.class),
                new SubscriberMethodInfo("updateVisibleBounds", MapBoundsHolder.class),
                new SubscriberMethodInfo("handleGetVehicleMarkersResponse", VehicleMarkers.class),
                new SubscriberMethodInfo("handleMapConfig", MapViewState.class),
                new SubscriberMethodInfo("onNewLocation", LocationFix.class),
                new SubscriberMethodInfo("handleTaxiLocation", TaxiHolder.class),
                new SubscriberMethodInfo("handleTrackingMarkers", TrackingMarkers.class),
                new SubscriberMethodInfo("handleClearTaxiLocation", ClearTaxiLocationEvent.class),
                new SubscriberMethodInfo("handleRoute", LatLngList.class)
        }));

        // A validation reply posted while both this screen and IxvaRixFragment are registered runs
        // both handlers. No entry sets a priority, so the index fixes no order between them.
        putIndex(new SimpleSubscriberInfo(TelephoneFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleValidateTelephone", TelephoneValidation.class)
        }));

        // A single handler, for GetAppEventsForUser. The EventHolder type that
        // BookingDetailsFragment, PlaceBookingController, BookingListFragment and
        // BookingConfirmationFragment take under handleUserEventMessage is a separate class, so
        // posting this request does not reach those handlers.
        putIndex(new SimpleSubscriberInfo(EventController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleGetAppEventsForUser", GetAppEventsForUser.class)
        }));

        // Has the shared address result handlers, but instead of handleAddressSet it lists
        // handleAddressConfirm with AddressHolder, which no other class lists. It also takes
        // FavouriteRequest through handleSaveFavouriteResponse.
        putIndex(new SimpleSubscriberInfo(AddFavouriteAddressFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleGetAddressByQueryResponse", PopularAddressList.class),
                new SubscriberMethodInfo("handleAutocompleteAddressAvailable", AutocompleteList.class),
                new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", RecentAddressesForLocationAvailable.class),
                new SubscriberMethodInfo("handleRecentAddressesAvailable", RecentAddressesAvailable.class),
                new SubscriberMethodInfo("handleAddressConfirm", AddressHolder.class),
                new SubscriberMethodInfo("handleSaveFavouriteResponse", FavouriteRequest.class)
        }));

        // BookingController and VehicleMapController also list CheckRouteCache and the route fetch
        // request under the same method names, so each such post runs handlers in three
        // controllers. AppCancelBooking goes to handleBookingCanceled. That name is spelled
        // differently from the handleBookingCancellation that screens use for the separate
        // BookingCancelled type.
        putIndex(new SimpleSubscriberInfo(BookingListController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleBookingCanceled", AppCancelBooking.class),
                new SubscriberMethodInfo("handleGetAppBookingById", GetAppBookingById.class),
                new SubscriberMethodInfo("handleGetAppBookingListForUser", GetAppBookingListForUser.class),
                new SubscriberMethodInfo("handleGetBookingRoute", GetBookingRoute.class),
                new SubscriberMethodInfo("handleGetRouteSnapToRoad", GetRouteSnapToRoad.class),
                new SubscriberMethodInfo("handleGetCarDetails", GetCarDetails.class),
                new SubscriberMethodInfo("handleGetCarLocation", GetCarLocation.class),
                new SubscriberMethodInfo("handleCheckRouteCache", CheckRouteCache.class),
                new SubscriberMethodInfo("handleGetGoogleRoute", GetGoogleRoute.class),
                new SubscriberMethodInfo("handleGetPointSnapToRoad", GetPointSnapToRoad.class),
                new SubscriberMethodInfo("handleRateJourney", RateJourney.class),
                new SubscriberMethodInfo("handleReleaseBooking", ReleaseBooking.class)
        }));

        // handleBookingListResponse is overloaded for BookingListLoaded and BookingListFailed. BookingListUpdated
        // reaches handleBookingListUpdated here and in CurrentLocationFragment.
        putIndex(new SimpleSubscriberInfo(BookingListFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleUserEventMessage", EventHolder.class),
                new SubscriberMethodInfo("handleBookingListResponse", BookingListLoaded.class),
                new SubscriberMethodInfo("handleBookingListResponse", BookingListFailed.class),
                new SubscriberMethodInfo("handleBookingListUpdated", BookingListUpdated.class),
                new SubscriberMethodInfo("handleBookingCancellation", BookingCancelled.class)
        }));

        // handleSaveMyPosCreditCard is overloaded for SaveMyPosCardError and
        // SaveMyPosCardSuccess. The default payment reply for this screen is
        // DefaultPaymentTypeResponse.
        putIndex(new SimpleSubscriberInfo(SelectPaymentFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handlePaymentMethodsUpdated", PaymentMethodList.class),
                new SubscriberMethodInfo("handlePaymentMethodDeleted", PaymentMethodDeleted.class),
                new SubscriberMethodInfo("handleSaveJudoPayCreditCard", SaveJudoCardSuccess.class),
                new SubscriberMethodInfo("handleMyPosStoreCardOnActivityResultError", MyPosStoreCardError.class),
                new SubscriberMethodInfo("handleSaveMyPosCreditCard", SaveMyPosCardError.class),
                new SubscriberMethodInfo("handleSaveMyPosCreditCard", SaveMyPosCardSuccess.class),
                new SubscriberMethodInfo("handleSetDefaultPaymentTypeResponse", DefaultPaymentTypeResponse.class)
        }));

        // Takes two confirmation pairs. Only this class lists the email pair,
        // ConfirmEmailCodeResponse and ConfirmEmailCodeError. The plain pair is shared with
        // ChangeValidationCodeFragment.
        putIndex(new SimpleSubscriberInfo(ValidationCodeFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleConfirmValidationCodeForEmailResponse", ConfirmEmailCodeResponse.class),
                new SubscriberMethodInfo("handleConfirmValidationCodeForEmailError", ConfirmEmailCodeError.class),
                new SubscriberMethodInfo("handleConfirmValidationCodeResponse", ConfirmCodeResponse.class),
                new SubscriberMethodInfo("handleConfirmValidationCodeError", ConfirmCodeError.class)
        }));

        // BookingUpdated and BookingBitmapLoaded are shared with BookingFragment.
        putIndex(new SimpleSubscriberInfo(VehicleDetailsFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleBookingUpdate", BookingUpdated.class),
                new SubscriberMethodInfo("handleBitmapLoaded", BookingBitmapLoaded.class)
        }));

        // Inset-only. SendPasswordResponse is listed for ForgotPasswordFragment and not for this
        // screen.
        putIndex(new SimpleSubscriberInfo(SentResetFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // Inset-only. These one-line entries differ only in class. A screen that gains a handler
        // needs a line added to its entry here with the matching event type.
        putIndex(new SimpleSubscriberInfo(MinimumRequirementsFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // The travel program Q&A success arrives as TravelProgramQAResponse, and failure arrives as
        // TravelProgramQAError.
        putIndex(new SimpleSubscriberInfo(TravelProgramQuestionsFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleValidateTravelProgramQAResponse", TravelProgramQAResponse.class),
                new SubscriberMethodInfo("handleValidateTravelProgramQAError", TravelProgramQAError.class)
        }));

        // A presentation-package class, and the only class listed for its single request type.
        putIndex(new SimpleSubscriberInfo(CoverageChecker.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleGetCabXOperatorCoverage", GetCabXOperatorCoverage.class)
        }));

        // Three request types, none of them shared with another class. AppPreferences, handled by
        // handleGetAppPreferences, is a different type from PreferencesDownloaded, which
        // SplashScreenFragment takes.
        putIndex(new SimpleSubscriberInfo(SettingsController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleGetAppPreferences", AppPreferences.class),
                new SubscriberMethodInfo("handleSendIsAppV4EnabledInRegistration", IsPremiumAppV4EnabledInRegistration.class),
                new SubscriberMethodInfo("handleGetBlobPreference", GetBlobPreference.class)
        }));

        // BookingReleased carries the release booking reply. The rest of the list is shared with
        // BookingDetailsFragment.
        putIndex(new SimpleSubscriberInfo(BookingConfirmationFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleGoogleRouteResponse", RouteHolder.class),
                new SubscriberMethodInfo("handlePaymentMethodsUpdated", PaymentMethodList.class),
                new SubscriberMethodInfo("handleBookingCancellation", BookingCancelled.class),
                new SubscriberMethodInfo("handleReleaseBookingResponse", BookingReleased.class),
                new SubscriberMethodInfo("handleUserEventMessage", EventHolder.class),
                new SubscriberMethodInfo("checkBookingStatus", BookingSelection.class)
        }));

        // AutocompleteList goes to handleAutocompleteAvailable here, a different name from the
        // address screens. FavouritesResponse goes to the favourite addresses response.
        putIndex(new SimpleSubscriberInfo(CurrentLocationFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleBookingListUpdated", BookingListUpdated.class),
                new SubscriberMethodInfo("handleMapMoving", TripPoints.class),
                new SubscriberMethodInfo("handleAddressSet", AddressSet.class),
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleGetAddressByQueryResponse", PopularAddressList.class),
                new SubscriberMethodInfo("handleAutocompleteAvailable", AutocompleteList.class),
                new SubscriberMethodInfo("handleRecentAddressesForLocationAvailable", RecentAddressesForLocationAvailable.class),
                new SubscriberMethodInfo("handleRecentAddressesAvailable", RecentAddressesAvailable.class),
                new SubscriberMethodInfo("handleGetFavouriteAddressesResponse", FavouritesResponse.class),
                new SubscriberMethodInfo("handlePermissionActionRequest", ModuleRequest.class),
                new SubscriberMethodInfo("handleShowFooter", ShowFooterEvent.class)
        }));

        // handleBooking is overloaded for BookingSelection and BookingLoadFailed. The toast is shown
        // through ColoredMessage and hidden through HideToastEvent.
        putIndex(new SimpleSubscriberInfo(MainActivity.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleUIStateResponse", UIStateUpdated.class),
                new SubscriberMethodInfo("onLoadFinished", EVENT_LOAD_FINISHED.class),
                new SubscriberMethodInfo("handleMapReady", EVENT_MAP_READY.class),
                new SubscriberMethodInfo("handleShowNavigationFab", ShowNavigationFab.class),
                new SubscriberMethodInfo("checkConnectivity", ConnectivityCheck.class),
                new SubscriberMethodInfo("handleBooking", BookingSelection.class),
                new SubscriberMethodInfo("handleBooking", BookingLoadFailed.class),
                new SubscriberMethodInfo("handleProgressSpinner", EVENT_PROGRESS_VIEW.class),
                new SubscriberMethodInfo("handleShowToast", ColoredMessage.class),
                new SubscriberMethodInfo("handleHideToast", HideToastEvent.class),
                new SubscriberMethodInfo("handleActionBarTitleChange", EVENT_SET_ACTION_BAR_TITLE.class)
        }));

        // Inset-only. The travel program request types go to BookingController, and
        // TravelProgramQuestionsFragment takes the question-and-answer results, not this screen.
        putIndex(new SimpleSubscriberInfo(TravelProgramFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // Inset-only. Like every entry here, it passes true as the check-superclass flag and
        // leaves the thread mode at POSTING.
        putIndex(new SimpleSubscriberInfo(AppNotEnabledFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // Uses the name handleMapMoving like several other screens, but with MeetingPointMoving
        // instead of TripPoints. Because the bus matches on the parameter type and not the name,
        // this screen never receives TripPoints posts. MapMarkerClick is listed only here, and
        // this entry has no inset handler.
        putIndex(new SimpleSubscriberInfo(MeetingPointFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleMapMarkerClick", MapMarkerClick.class),
                new SubscriberMethodInfo("handleMapMoving", MeetingPointMoving.class)
        }));

        // The method name must match the declared method exactly.
        putIndex(new SimpleSubscriberInfo(PromotionController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleSearchBestOfferPapp", SearchBestOfferPapp.class)
        }));

        // PreferencesDownloaded signals that preferences have been downloaded.
        putIndex(new SimpleSubscriberInfo(SplashScreenFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventPreferencesDownloaded", PreferencesDownloaded.class),
                new SubscriberMethodInfo("handleLoginEvent", EVENT_LOGIN_RESPONSE.class)
        }));

        // Takes EVENT_LOGIN_RESPONSE under handleLoginResponse, while LandingPageFragment and
        // SplashScreenFragment use handleLoginEvent. Each name must match its own class's method.
        // The drawer repeats UserProfileFragment's image, rating and upload handlers and also
        // takes SaveProfileResponse and RegisterHolder, so it receives those replies whenever it
        // is registered alongside those screens. Only this class lists BackgroundBitmapLoaded.
        putIndex(new SimpleSubscriberInfo(DrawerFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onProfileBitmapLoaded", PassengerImageLoaded.class),
                new SubscriberMethodInfo("onBackgroundBitmapLoaded", BackgroundBitmapLoaded.class),
                new SubscriberMethodInfo("handleLoginResponse", EVENT_LOGIN_RESPONSE.class),
                new SubscriberMethodInfo("onLoadFinished", EVENT_LOAD_FINISHED.class),
                new SubscriberMethodInfo("handleRegisterResponse", RegisterHolder.class),
                new SubscriberMethodInfo("handlePassengerRating", PassengerRatingEvent.class),
                new SubscriberMethodInfo("handleProfileImage", BitmapHolder.class),
                new SubscriberMethodInfo("handleSaveProfileResponse", SaveProfileResponse.class),
                new SubscriberMethodInfo("handleSendPassengerImageDataResponse", PassengerImageResponse.class),
                new SubscriberMethodInfo("handleSendPassengerImageDataError", PassengerImageError.class),
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class)
        }));

        // SearchBestOfferPapp runs here, in PlaceBookingController and in PromotionController.
        // With no priorities set, the index fixes no order among the three. This is the only
        // controller that takes PaymentMethodList; every other class listing that type is a
        // screen. AddAirlineFragment is the class listed for AirlineList and FlightDetailsList.
        putIndex(new SimpleSubscriberInfo(BookingController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleCheckCacheSearchBestOfferPapp", CheckSearchBestOfferPappCache.class),
                new SubscriberMethodInfo("handleSearchBestOfferPapp", SearchBestOfferPapp.class),
                new SubscriberMethodInfo("handlePaymentMethodsUpdated", PaymentMethodList.class),
                new SubscriberMethodInfo("handleCheckRouteCache", CheckRouteCache.class),
                new SubscriberMethodInfo("handleGetGoogleRoute", GetGoogleRoute.class),
                new SubscriberMethodInfo("handleGetTravelPrograms", GetTravelPrograms.class),
                new SubscriberMethodInfo("handleValidateTravelProgramQA", ValidateTravelProgramQA.class),
                new SubscriberMethodInfo("handleGetAirlines", GetAirlines.class),
                new SubscriberMethodInfo("handleGetFlightsByAirportAndAirline", GetFlightsByAirportAndAirline.class)
        }));

        // Only this class lists either of these two list types. The method names end in Response
        // even though the event type names don't, and the bus takes the strings exactly as
        // written.
        putIndex(new SimpleSubscriberInfo(AddAirlineFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleGetFlightsByAirportAndAirlineResponse", FlightDetailsList.class),
                new SubscriberMethodInfo("handleGetFlightAirlinesResponse", AirlineList.class)
        }));

        // SendPasswordResponse carries the reply to the password email request.
        putIndex(new SimpleSubscriberInfo(ForgotPasswordFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSendPassword", SendPasswordResponse.class)
        }));

        // AddFavouriteAddressFragment also takes FavouriteRequest under this same name, and
        // EditFavouriteFragment takes it under handleSaveFavourite. A single post can therefore
        // run three handlers if all three screens are registered.
        putIndex(new SimpleSubscriberInfo(AddFavouriteNameFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleSaveFavouriteResponse", FavouriteRequest.class)
        }));

        // Only this class lists EVENT_SCREEN_POSITION, which is a different type from the
        // ScreenPositionRequest that MapViewFragment takes. PickupAddressSelected is also listed
        // only here. TripPoints reaches this screen's handleMapMoving along with the other screens
        // that follow the map.
        putIndex(new SimpleSubscriberInfo(BookingFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleEventInset", InsetEvent.class),
                new SubscriberMethodInfo("handleBookingUpdate", BookingUpdated.class),
                new SubscriberMethodInfo("handleScreenPosition", EVENT_SCREEN_POSITION.class),
                new SubscriberMethodInfo("handleMapMoving", TripPoints.class),
                new SubscriberMethodInfo("handleBitmapLoaded", BookingBitmapLoaded.class),
                new SubscriberMethodInfo("handlePickupAddressSelected", PickupAddressSelected.class)
        }));

        // The only entry that uses the three-argument constructor, which sets handleUIShowDialog
        // to ThreadMode.MAIN. When DialogConfig is posted on the main thread, the handler is
        // called directly. When it is posted from another thread, the call is queued to the main
        // thread. HideDialogEvent keeps POSTING, so its handler runs on whichever thread posts it.
        putIndex(new SimpleSubscriberInfo(CustomMessageDialogFragment.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleUIShowDialog", DialogConfig.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleUIHideDialog", HideDialogEvent.class)
        }));

        // TripPoints reaches handleMapMove here and handleMapMoving in several fragments.
        putIndex(new SimpleSubscriberInfo(VehicleMapController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleCheckRouteCache", CheckRouteCache.class),
                new SubscriberMethodInfo("handleGetGoogleRoute", GetGoogleRoute.class),
                new SubscriberMethodInfo("handleCheckVehicleMarkersCache", CheckVehicleMarkersCache.class),
                new SubscriberMethodInfo("handleGetVehicleMarkers", GetVehicleMarkers.class),
                new SubscriberMethodInfo("handleMapMove", TripPoints.class),
                new SubscriberMethodInfo("handleShowMapMarkers", ShowMapEvent.class)
        }));

        // Takes only ModuleRequest, under the same handlePermissionActionRequest name as
        // MapViewFragment and CurrentLocationFragment. Each post runs every registered one of
        // them.
        putIndex(new SimpleSubscriberInfo(LocationController.class,
                true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handlePermissionActionRequest", ModuleRequest.class)
        }));

    }

    /**
     * Stores one subscriber's info under the class that the info reports through
     * getSubscriberClass. The method is public, so other code can add classes after load. A second
     * info for a class already in the map replaces the first and does not merge the method lists,
     * so extra handlers for a listed class must go into its existing entry.
     */
    public static void putIndex(SubscriberInfo info) {
        // HashMap.put returns any previous value for the key, and this call discards it.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * The bus calls this for a class when it registers a subscriber and may call it again for
     * superclasses as it walks up the hierarchy. It returns the stored entry or null. On null, the
     * bus falls back to reflection for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An exact-class lookup. Asking for a subclass of a listed fragment gives null even though
        // its parent has an entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the value the map gave, so a class with no entry gets null either
        // way.
        if (info != null) {
            return info;
        } else {
            // null tells the bus that this index has nothing for the class.
            return null;
        }
    }
}
