/*
 * Central navigator for the app's UI: a lazily created singleton holds the current
 * FragmentActivity, which is set from outside before use, along with the booking controllers. It
 * turns requests from other code into fragment transactions, dialogs and outgoing intents. Most
 * screens go through showFragment, which replaces the main container and pushes a back-stack entry
 * named by the fragment's tag, so the pop methods can return to a named screen. The map sits in a
 * separate base container with no back-stack entry. Bookings are routed by state: future ones
 * prime the place-booking controller, current ones open a confirmation, and past ones open details
 * and may ask for a rating.
 */
package app.presentation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetRecentAddresses;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.BookingListController;
import com.ralvirex.premiumapp3.services.LocationController;
import com.ralvirex.premiumapp3.services.PermissionsController;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.services.ProfileController;
import com.ralvirex.premiumapp3.services.ServiceController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment;
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment;
import com.ralvirex.premiumapp3.ui.dialogs.CustomDialogFragment;
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment;
import com.ralvirex.premiumapp3.utils.DrawerManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.caronaapp.rs.R;
import com.google.android.gms.maps.model.LatLng;
import com.mypos.mobilepaymentssdk.StoreCardActivity;

import app.events.EventBus;
import app.model.ColoredMessage;
import app.model.PlaceBookingStateChanged;
import app.model.MyPosStoreCardError;
import app.client.core.ui.dialogs.ProfilePictureDialogFragment;
import app.address.AddAddressFragment;
import app.address.AddFavouriteAddressFragment;
import app.address.AddViaFragment;
import app.address.BaseBindingFragment;
import app.address.BookingConfirmationFragment;
import app.address.BookingDetailsFragment;
import app.address.EditFavouriteFragment;
import app.address.LocationPickerFragment;
import app.address.PlaceBookingFragment;
import app.address.RateBookingFragment;
import app.address.TravelProgramQuestionsFragment;
import app.address.UpdateAddressFragment;
import app.ixvarix.ChangeValidationCodeFragment;
import app.payment.cardverification.AddJudoCardFragment;
import app.payment.cardverification.AddMyPosCardFragment;
import app.payment.cardverification.AddSageCardFragment;
import app.payment.cardverification.NameFragment;
import app.payment.cardverification.ProfileImageFragment;
import app.payment.cardverification.SignUpContractFragment;
import app.payment.cardverification.TelephoneFragment;
import app.payment.cardverification.ValidationCodeFragment;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;


/**
 * Presentation controller which is responsible for showing the UI.
 **/
public class PresentationController {

    /**
     * Shared instance, created by getInstance on first use; the static presentationController()
     * returns the same object.
     */
    public static PresentationController instance = null;

    /**
     * Every fragment-manager lookup and most intents go through this activity, so it must be
     * assigned before any show, pop or open method runs, or those calls throw a
     * NullPointerException.
     */
    public FragmentActivity activity;

    public DrawerManager drawerManager;

    /**
     * Both controllers are filled in once, when getInstance first creates the instance, and are
     * reused afterwards.
     */
    public BookingController bookingController;
    public PlaceBookingController placeBookingController;

    public WindowInsetsCompat insets;

    /**
     * Set while the start-up overlay still covers the main screen; the home screen then waits for
     * the start animation before showing itself.
     */
    public boolean isLoading;

    public static PresentationController getInstance() {
        // The controllers are fetched only on first creation, so later calls return the same
        // instance with the same controller references.
        if (instance == null) {
            instance = new PresentationController();
            instance.bookingController = BookingController.getInstance();
            instance.placeBookingController = PlaceBookingController.getInstance();
        }

        return instance;
    }

    public void openCustomTab(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
        // OR-ing with 0xff000000 forces full opacity, so a configured 0x3366CC becomes 0xFF3366CC
        // and the toolbar never turns transparent.
        builder.setToolbarColor(SettingsController.getSecondaryColour() | 0xff000000);

        // A session extra with a null binder is what marks a plain VIEW intent as a Custom Tabs
        // request, so a browser that supports them opens a tab instead of a full window.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS",
                true);

        Integer color = builder.build().toolbarColor;
        Bundle toolbarColor = new Bundle();
        // The colour always holds a value once set above, so the toolbar colour extra is always
        // written in practice; the null check only guards the unboxing.
        if (color != null) {
            toolbarColor.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color);
        }
        intent.putExtras(toolbarColor);
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE",
                0);

        // The URI is parsed once and reused, so the fallback intent opens exactly the same
        // address.
        Uri uri = Uri.parse(url);
        try {
            intent.setData(uri);
            this.activity.startActivity(intent, null);
        } catch (Exception e) {
            // If the tab intent cannot be started, a plain VIEW intent in a new task is tried; if
            // that fails too, the request is dropped silently.
            try {
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fallbackIntent.setData(uri);
                this.activity.startActivity(fallbackIntent);
            } catch (Exception e2) {
            }
        }
    }

    public void openBookingPointUrl() {
        String url = SettingsController.settings.getTranslatedSettings().bookingPointDeliveryUrl;
        LatLng userLocation = LocationController.getLastLatLng();
        // The coordinates are added only for a known location that is not exactly (0, 0), which is
        // the value treated as "no fix" here.
        if (userLocation != null && (userLocation.latitude != 0 || userLocation.longitude != 0)) {
            // The '?' is appended as-is, so the configured address is expected to carry no query
            // of its own; a location of (44.8, 20.46) yields url?lat=44.8&lng=20.46.
            StringBuilder stringBuilder = new StringBuilder(url);
            stringBuilder.append('?');
            stringBuilder.append("lat=").append(userLocation.latitude).append('&');
            stringBuilder.append("lng=").append(userLocation.longitude);
            url = stringBuilder.toString();
        }

        openCustomTab(url);
    }

    public void showEditFavourite(long favouriteId, boolean backToFavourites) {
        Bundle arguments = new Bundle();
        // The id is stored as a primitive long, unlike showAddFavourite, which can pass a null id.
        arguments.putLong("FAVOURITE_ID", favouriteId);
        arguments.putBoolean("BACK_TO_FAVOURITES", backToFavourites);
        this.showFragment(R.id.fragmentContainer, new EditFavouriteFragment(),
                "EditFavouriteFragment", arguments);
    }

    public void showMessage(int title, int message) {
        // Both message methods use the red colour and no further argument; the created object is
        // not kept here.
        new ColoredMessage(title, message, R.color.red, null);
    }

    public void showTitledMessage(String title, String message) {
        new ColoredMessage(title, message, R.color.red, null);
    }

    public void showFavourites(boolean select, BookingContent.StageType stage) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("STAGE",
                stage);
        arguments.putBoolean("SELECT", select);
        this.showFragment(R.id.fragmentContainer, new FavouritesListFragment(),
                "FavouritesListFragment", arguments);
    }

    public void showLocationPicker(BookingContent.StageType stage) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("PARAM_STAGE", stage);
        this.showFragment(R.id.fragmentContainer, new LocationPickerFragment(),
                "LocationPickerFragment", arguments);
    }

    public void showMapView() {
        // The map is added only when no fragment with its tag exists yet, so repeated calls, for
        // example from finish, leave the current map in place.
        if (this.fragmentManager().findFragmentByTag("MapViewFragment") == null) {
            FragmentTransaction transaction = this.beginTransaction();
            // The transaction replaces the base container and is not put on the back stack, so no
            // pop method ever removes the map.
            transaction.replace(R.id.fragmentContainerBase, new MapViewFragment(),
                    "MapViewFragment");
            transaction.commit();
        }
    }

    public void showNameFragment(Bundle arguments) {
        this.showFragment(R.id.fragmentContainer, new NameFragment(), "NameFragment",
                arguments);
    }

    public void showProfileImage() {
        this.showFragment(R.id.fragmentContainer, new ProfileImageFragment(),
                "ProfileImageFragment", null);
    }

    public void showRateBookingDialog(BookingContent bookingContent) {
        ApplicationInstance.log("Show: RateBookingDialogFragment");

        // The dialog is looked up by id in the activity layout rather than created. If it is
        // missing, nothing is shown; a fragment of another type under that id would throw a
        // ClassCastException.
        CustomDialogFragment dialog = (RateBookingDialogFragment) this.fragmentManager()
                .findFragmentById(R.id.rateBookingDialogFragment);
        if (dialog != null) {
            dialog.showEvent(bookingContent);
        }
    }

    public void showSelectPayment(boolean manage, boolean cash, boolean account) {
        Bundle arguments = new Bundle();
        // The three flags are read by the payment screen under these exact keys; manage is set
        // independently of the two payment-method flags.
        arguments.putBoolean("allowCash", cash);
        arguments.putBoolean("allowAccount", account);
        arguments.putBoolean("manage", manage);
        this.showFragment(R.id.fragmentContainer, new SelectPaymentFragment(),
                "SelectPaymentFragment", arguments);
    }

    public void showSignUpContract(Bundle arguments) {
        this.showFragment(R.id.fragmentContainer, new SignUpContractFragment(),
                "SignUpContractFragment", arguments);
    }

    public void openProfileUrl() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the intent is started from the application context
            // rather than from an activity. Any failure, such as no app being able to handle the
            // link, is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(ProfileController.INSTANCE.getUpgradeUrl()));
            ApplicationInstance.instance.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void showTelephone(Boolean forgotEmail) {
        // The pending-registration flag is raised before the phone screen shows. forgotEmail is
        // unboxed by putBoolean, so a null value throws a NullPointerException.
        ServiceController.registrationPending = true;
        Bundle arguments = new Bundle();
        arguments.putBoolean("forgotEmail", forgotEmail);
        this.showFragment(R.id.fragmentContainer, new TelephoneFragment(),
                "TelephoneFragment", arguments);
    }

    public void showTravelProgramQuestions(GetTravelProgramContent travelProgram) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("TRAVEL_PROGRAM", travelProgram);
        this.showFragment(R.id.fragmentContainer, new TravelProgramQuestionsFragment(),
                "TravelProgramQuestionsFragment", arguments);
    }

    public void showUpdateAddress(BookingContent.StageType stage) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("STAGE", stage);
        this.showFragment(R.id.fragmentContainer, new UpdateAddressFragment(),
                "UpdateAddressFragment", arguments);

    }

    public void showValidationCode(Bundle arguments) {
        this.showFragment(R.id.fragmentContainer, new ValidationCodeFragment(),
                "ValidationCodeFragment", arguments);
    }

    /**
     * The transaction is built directly on the fragment manager and is committed by the caller.
     * Every caller here commits it through commit().
     */
    @SuppressLint("CommitTransaction")
    public FragmentTransaction beginTransaction() {
        FragmentManager fm = this.fragmentManager();
        return fm.beginTransaction();
    }

    public final FragmentManager fragmentManager() {
        // All transactions and pops act on this activity's support fragment manager, never on a
        // child manager of a fragment.
        return this.activity.getSupportFragmentManager();
    }

    public void openUrl(final String url) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));

            // Failures, such as an unparsable address or no app to handle it, are swallowed, and
            // the caller gets no signal.
            this.activity.startActivity(intent);
        } catch (final Exception ex) {
        }
    }

    public void popAllAndSplash() {
        try {
            ApplicationInstance.log("popAllAndSplashFragments");
            // A null name with the inclusive flag pops every back-stack entry; the map in the base
            // container stays, because it was never on the stack.
            this.fragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (final Exception ex) {
        }
    }

    public void popBackStack() {
        ApplicationInstance.log("popBackStack");

        final FragmentManager fm = this.fragmentManager();
        // The pop is asynchronous: the screen underneath returns after the fragment manager runs
        // its pending operations, not by the time this returns.
        fm.popBackStack();
    }

    public void popBackStackTo(final String name, final int mode) {
        ApplicationInstance.log(String.format("popBackStack: %s %d", name, mode));

        final FragmentManager fm = this.fragmentManager();
        // With mode 0 the named entry stays on top; with POP_BACK_STACK_INCLUSIVE that entry is
        // removed as well.
        fm.popBackStack(name, mode);
    }

    public void popToHome() {
        try {
            ApplicationInstance.log("popToHomeFragment");
            final FragmentManager fm = this.fragmentManager();
            // The name is the tag that showCurrentLocation uses, and mode 0 keeps the home entry
            // itself, so everything opened above home is removed.
            fm.popBackStack("CurrentLocationFragment", 0);
        } catch (final Exception ex) {
        }
    }

    public void showFragment(final int containerViewId, final BaseBindingFragment fragment, final String tag, final Bundle args) {
        // Arguments are attached before the transaction is committed, so the fragment can read
        // them in its own lifecycle; a null bundle leaves any existing arguments untouched.
        if (args != null) {
            fragment.setArguments(args);
        }
        ApplicationInstance.log("Show: " + tag);

        final FragmentTransaction fragmentTransaction = this.beginTransaction();
        // The entry is named by the tag, which is what popBackStackTo and popToHome look up.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.replace(containerViewId, fragment, tag);
        fragmentTransaction.commit();
    }

    public void showAddAddress(final BookingContent.StageType stage, final AppAddress address, final boolean enableMaps) {
        Bundle arguments = new Bundle();
        // The address may be null; putSerializable stores the null, and the screen receives no
        // preset address.
        arguments.putSerializable("STAGE",
                stage);
        arguments.putBoolean("SHOW_MAP", enableMaps);
        arguments.putSerializable("ADDRESS", address);

        this.showFragment(R.id.fragmentContainer, new AddAddressFragment(),
                "AddAddressFragment", arguments);
    }

    public void showAddCard(final Bundle arguments, final boolean isRegister) {
        // The caller's bundle is modified in place and must not be null.
        arguments.putBoolean("IS_REGISTERING", isRegister);

        // the configured card provider
        switch (SettingsController.getCreditCardProvider()) {
            // myPOS uses an in-app form only during registration; otherwise it
            // launches the external store-card activity.
            case myPOS:
                if (isRegister) {
                    this.showFragment(R.id.fragmentContainer, new AddMyPosCardFragment(),
                            "AddMyPosCardFragment", arguments);
                } else {
                    this.openStoreCard();
                }
                break;
            case JudoPay:
                this.showFragment(R.id.fragmentContainer, new AddJudoCardFragment(),
                        "AddJudoCardFragment", arguments);

                break;

            case Sage:
                this.showFragment(R.id.fragmentContainer, new AddSageCardFragment(),
                        "AddSageCardFragment", arguments);

                break;
            // When no card provider is set, no card screen exists: during registration the flow
            // skips ahead to the profile image step, and otherwise nothing is shown.
            default:
                if (isRegister) {
                    this.showProfileImage();
                }
                break;
        }
    }

    public void showAddFavourite(final FavouriteAddress.Category category, final Long id, final boolean backToFavourites) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("CATEGORY", category);
        // The id is a boxed Long stored as a serializable, so null is allowed, for example when
        // adding a new favourite rather than editing one.
        arguments.putSerializable("FAVOURITE_ID", id);
        arguments.putBoolean("BACK_TO_FAVOURITES", backToFavourites);

        this.showFragment(R.id.fragmentContainer, new AddFavouriteAddressFragment(),
                "AddFavouriteAddressFragment", arguments);

    }

    public void openStoreCard() {
        try {
            Intent intent = new Intent(this.activity,
                    StoreCardActivity.class);
            intent.putExtra("verification_amount",
                    SettingsController.settings.getTranslatedSettings().paymentDetails
                            .getTestTransactionAmount());
            intent.putExtra("without_custom_name", true);
            // Request code 2 identifies this result in the activity's onActivityResult.
            this.activity
                    .startActivityForResult(intent,
                            2);
        } catch (final Exception ex) {
            // If the store-card activity cannot be started, an error object is created instead of
            // a screen change.
            new MyPosStoreCardError();
        }

    }

    public void showAddVia(final AppAddress pickup, final AppAddress via1, final AppAddress via2, final AppAddress destination) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("PICKUP", pickup);
        arguments.putSerializable("VIA1", via1);
        arguments.putSerializable("VIA2", via2);
        arguments.putSerializable("DESTINATION", destination);

        this.showFragment(R.id.fragmentContainer, new AddViaFragment(), "AddViaFragment",
                arguments);
    }

    public void showBookingList() {
        this.showFragment(R.id.fragmentContainer, new BookingListFragment(),
                "BookingListFragment", null);
    }

    public void showBookingFragment() {
        // The vehicle specification is applied before the screen is created, so the booking screen
        // sees the updated values when it first reads them.
        bookingController.applyVehicleSpecification();
        this.showFragment(R.id.fragmentContainer, new BookingFragment(),
                "BookingFragment",
                null);
    }

    public void showBooking(final BookingContent bookingContent, final boolean showRating) {
        // Home is restored first, so the details or the list open directly above the home screen
        // rather than above whatever was showing.
        this.popToHome();
        if (bookingContent != null) {
            this.showBookingDetails(bookingContent);

            // A rating is offered only for a past booking, one that is neither future nor current,
            // and only when the caller asks for it.
            if (!BookingListController.isFutureBooking(bookingContent) &&
                    !BookingListController.isCurrentBooking(bookingContent) &&
                    showRating)
            {
                // The booking id is recorded as prompted before the rating screen opens, so the
                // prompt is stored even if the screen is left straight away.
                PreferenceStore.setRatingPrompted(bookingContent.getBookingId());

                RateBookingFragment.show(this, bookingContent.getBookingId());
            }

        } else {
            this.showBookingList();
        }
    }

    public void showBookingDetails(final BookingContent bookingContent) {
        if (bookingContent != null) {
            if (BookingListController.isFutureBooking(bookingContent)) {
                // the status is unknown until the transaction has been authorized or failed,
                // allowing up to 30 seconds after the booking time for 3D Secure.
                PlaceBookingController controller = this.placeBookingController;
                // The check keeps the controller from being registered on the event bus a second
                // time when details are opened again.
                if (!EventBus.isRegistered(PlaceBookingController.instance)) {
                    EventBus.register(PlaceBookingController.instance);
                }
                controller.bookingContent = bookingContent;
                // Both deadlines are the booking's UTC time plus 30 seconds, and add mutates the
                // Calendar in place. For a booking at time T, both deadlines become T+30s.
                controller.transactionStatusDeadline = bookingContent.getUTCBookingDate();
                controller.transactionStatusDeadline.add(Calendar.SECOND, 30);
                controller.holdTightDeadline = controller.bookingContent.getUTCBookingDate();
                controller.holdTightDeadline.add(Calendar.SECOND, 30);
                // Trace with a deadline of T+30s: if the booking is already authorised and now is
                // T+45s, the state becomes TimeToCancel; at T+10s it becomes HoldTight. In both
                // cases a status check is scheduled.
                if (controller.bookingContent.is3dSecureAuthorised()) {
                    if (Calendar.getInstance().after(controller.holdTightDeadline)) {
                        controller.state = PlaceBookingController.BookingState.TimeToCancel;
                    } else {
                        controller.state = PlaceBookingController.BookingState.HoldTight;
                    }
                    controller.scheduleBookingStatusCheck();
                } else if (Calendar.getInstance().after(controller.transactionStatusDeadline)) {
                    controller.state = PlaceBookingController.BookingState.TimeoutTransactionStatus;
                } else {
                    controller.state = PlaceBookingController.BookingState.CheckingTransactionStatus;
                    controller.checkTransactionStatus(bookingContent.getBookingId());
                }
                // The state-change event is created after the state is final, so any listener sees
                // the value chosen above before the booking screen opens.
                new PlaceBookingStateChanged();
                showFragment(R.id.fragmentContainer, new PlaceBookingFragment(), "PlaceBookingFragment", null);
            } else if (BookingListController.isCurrentBooking(bookingContent)) {
                // A current booking that is not a pre-booking opens in details mode; a pre-booking
                // opens as a plain confirmation.
                boolean isDetails = !bookingContent.isPreBook();

                BookingConfirmationFragment.showBookingConfirmation(this,
                        bookingContent.getBookingId(),
                        false, isDetails);
            } else {
                // Every booking that is neither future nor current ends up here, on the details
                // screen.
                BookingDetailsFragment.show(this, bookingContent.getBookingId());
            }
        }
    }

    public void showProfilePictureDialog(final boolean requestPicture) {
        ApplicationInstance.log("Show: CallBookingDialogFragment");

        final ProfilePictureDialogFragment dialog = new ProfilePictureDialogFragment();
        final Bundle args = new Bundle();

        Context context = this.activity;
        String baseFileName = "profilePicture";
        // Earlier profile pictures are deleted first, so normally only the unnumbered name
        // remains, free to be written.
        File filesDir = context.getFilesDir();
        for (File existing : filesDir.listFiles()) {
            if (existing.getName().startsWith(baseFileName)) {
                existing.delete();
            }
        }
        File file = new File(filesDir,
                String.format("%s.jpg", baseFileName));
        byte index = 1;

        // fall back to numbered names while the file can't be written
        while (index < 127 && (file.exists() && !file.canWrite()
                )) {
            file = new File(filesDir,
                    String.format(Locale.ENGLISH, "%s%03d.jpg", baseFileName,
                            index));
            ++index;
        }

        // The file is shared as a content URI from the FileProvider with the given authority, so
        // the dialog can have the picture written there without exposing the raw path.
        args.putParcelable("URI_KEY", FileProvider.getUriForFile(context,
                "org.example.rides", file));
        // The dialog receives the save flag unchanged from the caller.
        args.putBoolean("SAVE_KEY", requestPicture);

        dialog.setArguments(args);
        dialog.show(this.fragmentManager(),
                "CallBookingDialogFragment");
    }

    public void showCallBookingDialog(final BookingContent bookingContent) {
        ApplicationInstance.log("Show: CallBookingDialogFragment");

        CustomDialogFragment dialog =
                (CallBookingDialogFragment) this.fragmentManager()
                        .findFragmentById(R.id.callBookingDialogFragment);
        if (dialog != null) {
            dialog.showEvent(bookingContent);
        }
    }

    public void showCancelBookingDialog(BookingContent bookingContent) {
        ApplicationInstance.log("Show: CancelBookingDialogFragment");

        CustomDialogFragment dialog =
                (CancelBookingDialogFragment) this.fragmentManager()
                        .findFragmentById(R.id.cancelBookingDialogFragment);
        if (dialog != null) {
            dialog.showEvent(bookingContent);
        }
    }

    public void callVendor(BookingContent booking) {
        // The booking's own vendor number wins; a null booking or a missing number falls back to
        // the configured default.
        if (booking != null && !Utility.isNullOrEmpty(booking.getVendorPhone())) {
            this.dialNumber(booking.getVendorPhone());
        } else {
            this.callDefaultNumber();
        }
    }

    public void callDefaultNumber() {
        this.dialNumber(SettingsController.getTelephone());
    }

    public void dialNumber(String number) {
        // A null or empty number does nothing at all.
        if (!Utility.isNullOrEmpty(number)) {
            try {
                Intent intent = new Intent("android.intent.action.DIAL");
                // NEW_TASK is needed because the dialer is started from the application context.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + number));
                ApplicationInstance.instance.startActivity(intent);
            } catch (SecurityException e) {
                // A SecurityException leads to a request for the call permission, presumably so
                // the user can try again afterwards. Other failures are ignored.
                PermissionsController.requestPermissions(PermissionsController.Modules.MakeCall, true);
            } catch (Exception ex) {
            }
        }
    }

    public void showChangeValidationCode(Bundle arguments) {
        this.showFragment(R.id.fragmentContainer, new ChangeValidationCodeFragment(),
                "ChangeValidationCodeFragment", arguments);
    }

    public void showCurrentLocation(boolean animate) {
        Bundle arguments = new Bundle();
        // The fragment's tag is also the back-stack name that popToHome returns to, so this call
        // defines the home entry.
        arguments.putBoolean("ANIMATE", animate);
        this.showFragment(R.id.fragmentContainer, new CurrentLocationFragment(),
                "CurrentLocationFragment", arguments);
    }

    public static PresentationController presentationController() {
        // Alias for getInstance, returning the same shared instance.
        return getInstance();
    }

    /**
     * The main screen: the map in the base container and the home screen above it, the back-stack
     * entry that popToHome returns to.
     */
    public void init() {
        // The map goes in first, without a back-stack entry, and the home screen is pushed above
        // it. Calling this again after finish keeps the map and pushes a fresh home entry.
        this.showMapView();
        this.showCurrentLocation(false);
    }

    /** Empties the back stack, leaving whatever the next screen puts in the container. */
    public void clearBackStack() {
        // This pops every entry, with any failure swallowed.
        this.popAllAndSplash();
    }

    /** Shows the fragment in the container without a back-stack entry: the first screen of a state. */
    public void replaceFragment(final int containerViewId, final Fragment fragment, final String tag, final Bundle args) {
        // Same rules as showFragment, but no back-stack entry is added, so back never returns to
        // the fragment that was replaced.
        if (args != null) {
            fragment.setArguments(args);
        }
        ApplicationInstance.log("Show: " + tag);

        final FragmentTransaction fragmentTransaction = this.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, tag);
        fragmentTransaction.commit();
    }

    /** The screens of the flow go: the back stack is emptied. */
    public void clear() {
        // This only empties the back stack; nothing new is shown.
        this.clearBackStack();
    }

    /** The flow is over: the main screen shows again, as it does after the start. */
    public void finish() {
        // This re-runs the start sequence: the map stays because it is already present, and a home
        // screen is pushed.
        this.init();
    }

    public void goBack() {
        // This removes the top back-stack entry asynchronously.
        this.popBackStack();
    }

    public void popToRoot() {
        // This goes back to the home entry named by the home fragment's tag.
        this.popToHome();
    }

    /** The recent addresses are fetched again, for example after a booking made elsewhere. */
    public void refreshRecent() {
        // The fetch runs without arguments; any display of its results happens outside this
        // method.
        GetRecentAddresses.perform();
    }

    /** The Play services warning was closed: without a fix offered, the app cannot go on. */
    public void onDialogDismissed() {
        // Closing the dialog ends the whole activity, not just the current screen.
        this.activity.finish();
    }

    /**
     * A travel programme chosen from the list: its questions and balance are shown first when it
     * has any, otherwise it becomes the booking's and the booking screen shows again.
     */
    public void onTravelProgramSelected(GetTravelProgramContent travelProgram) {
        // Either validation questions or a balance is enough to send the user to the questions
        // screen, where the programme is not yet stored on the booking controller.
        if (travelProgram.hasValidationQuestions() || travelProgram.hasBalance()) {
            this.showTravelProgramQuestions(travelProgram);
        } else {
            // Without questions or balance, the programme is stored directly and one entry is
            // popped, returning to the screen that opened the list.
            bookingController.travelProgram = travelProgram;
            this.popBackStack();
        }
    }
}
