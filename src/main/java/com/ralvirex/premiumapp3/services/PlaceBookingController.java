package com.ralvirex.premiumapp3.services;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppConfirmOffer;
import com.ralvirex.premiumapp3.feed.CheckTransactionStatus;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult;
import com.ralvirex.premiumapp3.feeddata.AppEvent;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferPappResult;
import com.ralvirex.premiumapp3.feeddata.TransactionStatusResult;
import com.ralvirex.premiumapp3.services.data.JourneyDetails;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;
import com.bugsee.library.Bugsee;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.events.EventBus;
import app.model.BookingSelection;
import app.model.EventHolder;
import app.model.BookingLoadFailed;
import app.model.PlaceBookingStateChanged;

import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.Currency;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Drives one booking attempt through search, confirm, optional 3D Secure, transaction polling and
 * the hold-tight wait; state changes are announced with PlaceBookingStateChanged.
 */
public class PlaceBookingController {

    // Maintain a singleton instance of the PlaceBookingController
    public static PlaceBookingController instance;

    public final MessageHandler handler = new MessageHandler();

    // Fields to pass to search task
    public JourneyDetails journeyDetails;

    // When searching for the booking, we first poll as frequently as possible, then slow down
    public boolean fastPolling = true;

    /**
     * Set once the 3D Secure page reaches a terminal outcome, so later page callbacks and timeouts
     * don't change the state again.
     */
    public boolean transactionHandled;

    public AsyncTask<Void, Void, Tasks.Result<AppConfirmOffer>> confirmOfferTask;

    // Reference to the booking controller
    public BookingController bookingController;

    /**
     * Handler message codes; reset removes all three so no stale poll fires after a booking ends.
     */
    private static final int BOOKING_STATUS_CHECK = 22;
    private static final int TRANSACTION_STATUS_CHECK = 23;
    public static final int START_SEARCH = 24;

    /**
     * Null until set; Calendar.after(null) is false, so checks against an unset deadline never
     * trip.
     */
    public Calendar transactionStatusDeadline;
    public Calendar holdTightDeadline;
    public Calendar confirmationDeadline;

    public BookingContent bookingContent;

    public boolean timedOut;
    public boolean preBook;

    public BookingState state = BookingState.NoBooking;
    public String errorMessage;
    public AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>> searchTask;

    public boolean forceAsap;
    public boolean detectDuplicateBookings;

    // Enum that represents the state we're showing to the user
    public enum BookingState {

        // Overall state
        NoBooking,

        // Failed to Place
        UpdateTimeWaiting,
        DuplicateBooking,
        CantBookAtm,

        // Timeout booking status
        TimeoutTransactionStatus,

        // Failed
        FailedTransaction,

        // Page loading
        ThreeDSecurePage,
        PageLoadStarted,
        PageLoadFinished,

        // Transaction status
        CheckingTransactionStatus,

        // Hold Tight
        HoldTight,
        TimeToCancel,
        FoundDriver,

        // Searching for an offer
        Searching,

        // Completed or cancelled
        BookingStopped

    }

    /**
     * Instance accessor, used to get the singleton for the class
     *
     * @return THE singleton instance of this class
     */
    public static PlaceBookingController getInstance() {

        // If no instance has already been created, create one now
        if (instance == null) {
            // Not synchronized; meant to be reached from a single thread, as the handler and bus
            // callbacks use the static instance directly.
            instance = new PlaceBookingController();
            instance.bookingController = BookingController.getInstance();
        }

        // Return the one and only instance of this class
        return instance;
    }

    /**
     * True if any booking other than the given id is current.
     */
    public final boolean hasOtherCurrentBooking(int bookingId) {
        for (BookingContent booking : BookingListController.bookings) {
            if (booking.getBookingId() != bookingId && booking.isCurrent()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like hasOtherCurrentBooking but also counts future bookings.
     */
    public final boolean hasOtherUpcomingBooking(int bookingId) {
        for (BookingContent booking : BookingListController.bookings) {
            if (booking.getBookingId() != bookingId && (BookingListController.isFutureBooking(booking)
                    || BookingListController.isCurrentBooking(booking))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Bus callback with only an id, so the status check runs with no content and can only reach
     * the deadline branches.
     */
    @Subscribe
    public void checkBookingStatus(final BookingLoadFailed bookingLoadFailed) {
        // Is this booking the one we've placed?
        if (bookingContent != null && bookingContent.getBookingId() == bookingLoadFailed.bookingId) {
            // Turn off fast polling (slow down to every 15 seconds)
            fastPolling = false;

            // Check the new booking status
            handleBookingStatus(null);
        }
    }

    /**
     * Bus callback carrying the full booking, so the status branches can use its complete, current
     * and pre-book flags.
     */
    @Subscribe
    public void checkBookingStatus(final BookingSelection bookingSelection) {
        // Is this booking the one we've placed?
        if (bookingContent != null && bookingContent.getBookingId() == bookingSelection.booking.getBookingId()) {
            // Turn off fast polling (slow down to every 15 seconds)
            fastPolling = false;

            // Check the new booking status
            handleBookingStatus(bookingSelection.booking);
        }
    }

    // The handler function which takes the booking details GET response as input
    public final void handleBookingStatus(BookingContent bookingContent) {
        // Determine the booking status:
        // 1. If complete, state = BookingStopped
        if (bookingContent != null && bookingContent.isComplete()) {
            state = BookingState.BookingStopped;
            new PlaceBookingStateChanged();
        }
        // 2. If current, state = FoundDriver
        else if (bookingContent != null && bookingContent.isCurrent()) {
            setFoundDriver(false, false);
        }
        // 3. If upcoming, state = FoundDriver
        else if (bookingContent != null && bookingContent.isPreBook()) {
            setFoundDriver(true, false);
        }
        // 4. If ASAP and the confirmation timeout is 0, state = FoundDriver
        else if (bookingContent != null && !bookingContent.isPreBook()
                && SettingsController.isBookingConfirmationOnAsapEnabled()
                && SettingsController.settings.getTranslatedSettings().bookingConfirmationTimeout == 0) {
            setFoundDriver(true, true);
        }
        // 5. If ASAP and the confirmation deadline has passed, state = FoundDriver
        else if (bookingContent != null && !bookingContent.isPreBook() && SettingsController.isBookingConfirmationOnAsapEnabled()
                && Calendar.getInstance().after(confirmationDeadline)) {
            setFoundDriver(true, true);
        }
        // 6. Else, if the hold tight deadline has passed, state = TimeToCancel
        else if (Calendar.getInstance().after(holdTightDeadline)) {
            state = BookingState.TimeToCancel;
            scheduleBookingStatusCheck();
            new PlaceBookingStateChanged();
        }
        // 7. Else, check again in 1 second / 15 seconds
        else {
            scheduleBookingStatusCheck();
        }
    }

    // Schedule the next check on the booking status
    public final void scheduleBookingStatusCheck() {
        // Send a BOOKING_STATUS_CHECK message in 1 or 15 seconds time.
        handler.removeMessages(BOOKING_STATUS_CHECK);
        Message msg = Message.obtain(handler, BOOKING_STATUS_CHECK);
        Bundle bundle = new Bundle();
        bundle.putInt("BOOKING_ID", bookingContent.getBookingId());
        msg.setData(bundle);
        // 1 s while fast polling, 15 s once the first status update has arrived.
        handler.sendMessageDelayed(msg, fastPolling ? 1000 : 15000);
    }

    // Set state to HoldTight by doing all the initialisation work etc.
    public final void startHoldTight() {
        // Start polling for status
        if (!bookingContent.isPreBook()) {
            // atm clock starts ticking - must get a driver in 30 seconds
            holdTightDeadline = Calendar.getInstance();
            holdTightDeadline.add(Calendar.SECOND, 30);
            // Confirmation deadline set from the server settings
            confirmationDeadline = Calendar.getInstance();
            // A timeout of 0 makes the deadline now; handleBookingStatus treats 0 as an immediate
            // success anyway.
            confirmationDeadline.add(Calendar.SECOND,
                    SettingsController.settings.getTranslatedSettings().bookingConfirmationTimeout);
            state = BookingState.HoldTight;
            new PlaceBookingStateChanged();
        }

        // Schedule next booking status check
        scheduleBookingStatusCheck();
    }

    //----------------------------------------------------------------------------------------------

    // Poll the transaction status
    public final void scheduleTransactionStatusCheck() {
        // Send a TRANSACTION_STATUS_CHECK message in 5 seconds.
        handler.removeMessages(TRANSACTION_STATUS_CHECK);
        Message msg = Message.obtain(handler, TRANSACTION_STATUS_CHECK);
        Bundle bundle = new Bundle();
        bundle.putInt("BOOKING_ID", bookingContent.getBookingId());
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, 5000);
    }

    // The handler function which takes the POST response as input once polling has initiated
    public final void handleTransactionStatus(TransactionStatusResult.CreditCardTransactionStatus creditCardTransactionStatus) {
        if (creditCardTransactionStatus == TransactionStatusResult.CreditCardTransactionStatus.ACCEPTED) {
            startHoldTight();
        }
        // Booking rejected
        else if (creditCardTransactionStatus == TransactionStatusResult.CreditCardTransactionStatus.DECLINED) {
            state = BookingState.FailedTransaction;
            new PlaceBookingStateChanged();
        }
        // If time > time limit show Timeout page
        else if (Calendar.getInstance().after(transactionStatusDeadline)) {
            state = BookingState.TimeoutTransactionStatus;
            new PlaceBookingStateChanged();
        }
        // Keep going with another call in 5 seconds
        else {
            scheduleTransactionStatusCheck();
        }
    }

    /**
     * Posts to the static instance, so messages must be removed before it is replaced or cleared.
     */
    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BOOKING_STATUS_CHECK) {
                instance.fetch(msg.getData().getInt("BOOKING_ID"));
            }

            if (msg.what == TRANSACTION_STATUS_CHECK) {
                instance.checkTransactionStatus(msg.getData().getInt("BOOKING_ID"));
            }

            if (msg.what == START_SEARCH) {
                instance.startSearch();
            }
        }
    }

    /**
     * Leaves searchTask, confirmOfferTask and confirmationDeadline as they are; only the fields
     * below return to their starting values.
     */
    public void reset() {
        // No longer subscribed to events
        EventBus.unregister(instance);

        // Prevent any further booking / transaction status updates
        handler.removeMessages(BOOKING_STATUS_CHECK);
        handler.removeMessages(TRANSACTION_STATUS_CHECK);
        handler.removeMessages(START_SEARCH);

        journeyDetails = null;

        fastPolling = true;
        bookingContent = null;
        transactionHandled = false;
        transactionStatusDeadline = null;
        holdTightDeadline = null;
        errorMessage = null;
        forceAsap = false;
        detectDuplicateBookings = false;
        preBook = false;

        state = BookingState.NoBooking;
    }

    // Handle the result of the offer confirmation and add the new booking to the list
    @Subscribe
    public void handleAppConfirmOffer(final AppConfirmOffer appConfirmOffer) {
        final AppConfirmOfferResult result = appConfirmOffer.payload;

        // The request state: SUCCESS, rejected (ERROR), or timed out or failed (CANCEL).
        switch (appConfirmOffer.state) {
            // Successful AppConfirmOffer
            case SUCCESS:
                // All fine, add what may be a new booking, request this new booking's status
                bookingContent = appConfirmOffer.payload.content;

                // Add to the set of bookings
                BookingListController.addOrUpdateBooking(bookingContent);

                // The same properties go to Bugsee with readable keys and to Firebase with
                // underscore keys as strings.
                final Bundle bundle = new Bundle();
                final HashMap<String, Object> properties = new HashMap<>();

                if (this.journeyDetails != null) {
                    // ASAP takes precedence over Now; anything else counts as pre-book.
                    final EnumSet<SearchBestOfferPapp.BookingType> bookingType = Utility.getBookingTypes(this.journeyDetails.isNowBooking, this.journeyDetails.isNationalBooking, this.journeyDetails.hasGoogleEta, SearchBestOfferPapp.SearchType.Booking, forceAsap);
                    BookingController.TimeType timeType;
                    if (bookingType.contains(SearchBestOfferPapp.BookingType.ASAP)) {
                        timeType = BookingController.TimeType.ASAP;
                    } else if (bookingType.contains(SearchBestOfferPapp.BookingType.Now)) {
                        timeType = BookingController.TimeType.INSTANT;
                    } else {
                        timeType = BookingController.TimeType.PRE_BOOK;
                    }

                    properties.put("Pickup type", this.journeyDetails.bookingPickupState.getName());
                    bundle.putString("Pickup_type", this.journeyDetails.bookingPickupState.getName());

                    properties.put("Pickup address edited", this.journeyDetails.isBookingPickupEdited);
                    bundle.putString("Pickup_address_edited", String.valueOf(this.journeyDetails.isBookingPickupEdited));

                    properties.put("Destination type", this.journeyDetails.bookingDestinationState.getName());
                    bundle.putString("Destination_type", this.journeyDetails.bookingDestinationState.getName());

                    properties.put("Destination address edited", this.journeyDetails.isBookingDestinationEdited);
                    bundle.putString("Destination_address_edited", String.valueOf(this.journeyDetails.isBookingDestinationEdited));

                    properties.put("Time type", timeType.label);
                    bundle.putString("Time_type", timeType.label);

                    properties.put("Payment type", this.journeyDetails.paymentMethod.getPaymentType().getPrettyName());
                    bundle.putString("Payment_type", this.journeyDetails.paymentMethod.getPaymentType().getPrettyName());

                    // Always logged as false.
                    properties.put("Loyalty used", Boolean.FALSE);
                    bundle.putString("Loyalty_used", String.valueOf(false));

                    // Promo code use is inferred from the promotion code being present.
                    properties.put("Promo code used", this.journeyDetails.promotionCode != null);
                    bundle.putString("Promo_code_used", String.valueOf(this.journeyDetails.promotionCode != null));
                }

                properties.put("Has current booking/s", hasOtherCurrentBooking(bookingContent.getBookingId()));
                bundle.putString("Has_current_bookings", String.valueOf(hasOtherCurrentBooking(bookingContent.getBookingId())));

                properties.put("Has Upcoming booking/s", hasOtherUpcomingBooking(bookingContent.getBookingId()));
                bundle.putString("Has_Upcoming_bookings", String.valueOf(hasOtherUpcomingBooking(bookingContent.getBookingId())));

                Bugsee.event("Booking Details", properties);

                ApplicationInstance.instance.firebaseAnalytics.logEvent("Booking_Details", bundle);

                // A purchase event is logged only for a positive price; an unknown currency code
                // makes Currency.getInstance throw.
                if ((bookingContent.getPrice() != null) && (bookingContent.getPrice() > 0.0)) {
                    final Bundle priceBundle = new Bundle();
                    priceBundle.putDouble(FirebaseAnalytics.Param.VALUE, bookingContent.getPrice());
                    priceBundle.putString(FirebaseAnalytics.Param.CURRENCY, Currency.getInstance(bookingContent.getCurrency()).getCurrencyCode());
                    ApplicationInstance.instance.firebaseAnalytics.logEvent("purchase", priceBundle);
                }

                // Start polling booking status
                startHoldTight();

                break;

            // Offer was rejected
            case ERROR:
                // Check if this was a rejection based on car unavailability,
                // and if it was notify UI to display this information to the user and offer to refresh.
                if ((result != null) && result.isCarUnavailable()) {
                    state = BookingState.UpdateTimeWaiting;
                    new PlaceBookingStateChanged();
                }
                // Check if Duplicate booking detected (isDuplicateBooking()).
                // If it was, notify UI to display this information to the user.
                else if ((result != null) && result.isDuplicateBooking()) {
                    state = BookingState.DuplicateBooking;
                    new PlaceBookingStateChanged();
                }
                // 3D Secure for this customer
                else if ((result != null) && result.is3DSecure()) {
                    // Set booking content
                    bookingContent = result.content;

                    // Add to the set of bookings
                    BookingListController.addOrUpdateBooking(bookingContent);

                    // Go to 3D Secure stuff if not aborted etc.
                    if (state == BookingState.Searching) {
                        state = BookingState.ThreeDSecurePage;
                        new PlaceBookingStateChanged();
                    }
                }
                // Anything else - Can't Book At The Moment (CBATM)
                else {
                    state = BookingState.CantBookAtm;

                    String message = null;

                    // Uses the first server message, if any; otherwise errorMessage is null.
                    if ((result != null) && ((result.info.messages != null) && (result.info.messages.size() > 0))) {
                        message = result.info.messages.get(0).details;
                    }

                    errorMessage = message;
                    new PlaceBookingStateChanged();
                }
                break;

            // Notify the UI, so that it can show an error page
            case CANCEL:
                state = BookingState.TimeoutTransactionStatus;
                new PlaceBookingStateChanged();
                break;

            default:
                break;
        }
    }

    // Start polling for the transaction status
    @Subscribe
    public void handleCheckTransactionStatus(final CheckTransactionStatus checkTransactionStatus) {
        // A failed or timed-out request counts as "still pending" and is retried until the
        // deadline.
        switch (checkTransactionStatus.state) {
            // Successful CheckTransactionStatus
            case SUCCESS:
                handleTransactionStatus(checkTransactionStatus.payload.content);
                break;

            // Failed requests
            case ERROR:
            case CANCEL:
                handleTransactionStatus(null);
                break;

            default:
                break;
        }
    }

    /**
     * Accepts the result of the search for booking service and, based on that result,
     * either confirms the offer that was found or shows why the booking can't be made.
     */
    @Subscribe
    public void handleSearchBestOfferPapp(final SearchBestOfferPapp searchBestOfferPapp) {
        if (searchBestOfferPapp.isBooking()) {
            switch (searchBestOfferPapp.state) {
                case SUCCESS:
                    // Get the offer id, try to join the vehicle to the queue
                    if (searchBestOfferPapp.payload.getOfferId() > 0) {
                        // Abort any pending AppConfirmOffers
                        if (confirmOfferTask != null)
                            confirmOfferTask.cancel(true);

                        confirmOfferTask = AppConfirmOffer.perform(searchBestOfferPapp, ProfileController.getFullName(), ProfileController.getTelephone());
                        break;
                    }
                    // No break here - if the offer ID is <= 0, the failure handling below applies.

                case ERROR:
                case CANCEL:
                    final SearchBestOfferPappResult result = searchBestOfferPapp.payload;

                    String message = null;

                    if (result != null) {
                        // A server ERROR message takes precedence over the content's
                        // failureReason.
                        if (result.info.status.contentEquals("ERROR") &&
                                ((result.info.messages != null) && (result.info.messages.size() > 0))) {
                            message = result.info.messages.get(0).details;
                        }

                        if (message == null && result.content != null) {
                            String failureReason = result.content.failureReason;

                            if (failureReason != null && !failureReason.isEmpty())
                                message = result.content.failureReason;
                        }
                    }

                    SearchBestOfferPappResult.SearchBestOfferPappContent content = null;
                    if (result != null) {
                        content = result.content;
                    }

                    // Cars still available means the user can change the time and retry, so no
                    // error text is kept.
                    boolean canUpdateAndWait = (content != null) && content.isAvailable;

                    if (canUpdateAndWait) {
                        // Cars are still available, so show the 'update and wait' alternate result.
                        state = BookingState.UpdateTimeWaiting;
                    } else {
                        state = BookingState.CantBookAtm;
                        errorMessage = message;
                    }
                    new PlaceBookingStateChanged();
                    break;

                default:
                    break;
            }
        }
    }

    @Subscribe
    public void handleUserEventMessage(final EventHolder eventHolder) {
        // Events count only while waiting for a driver, and only for this booking; bookingContent
        // must be set in these states.
        if ((state == BookingState.HoldTight) || (state == BookingState.TimeToCancel)) {
            final AppEvent event = eventHolder.event;
            if (event.getBookingId() == bookingContent.getBookingId()) {
                if (event.getEventType() != null) {
                    // Received to PickedUp mean a driver is assigned, Cancelled to NoFare that the
                    // booking has ended.
                    switch (event.getEventType()) {

                        case Received:
                        case LocationUpdate:
                        case Arrived:
                        case PickedUp:
                            setFoundDriver(false, false);
                            break;

                        // Completed or cancelled
                        case Cancelled:
                        case Stopped:
                        case Completed:
                        case NoFare:
                            state = BookingState.BookingStopped;
                            new PlaceBookingStateChanged();
                            break;
                        default:
                            // Ignore the other notifications
                            break;
                    }
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------

    // Custom WebViewClient to detect termurl and start checking the transaction status when it is found
    public static class PageLoadWebViewClient extends WebViewClient {

        // Handler to make sure we don't wait too long for a page to load
        public final Handler startTimeoutHandler = new Handler();

        // Runnable to be called if the page has timed out
        public final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                instance.handlePageLoadError();
            }
        };

        // Starts the timeout
        public void startTimeout() {
            Log.d("WebViewClient", "startTimeout");
            startTimeoutHandler.removeCallbacks(timeoutRunnable);
            // A page that neither finishes nor errors within 20 s is treated as a load failure;
            // each new page restarts the timer.
            startTimeoutHandler.postDelayed(timeoutRunnable, 20000);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebViewClient", String.format("onPageFinished: %s", url));
            final PlaceBookingController controller = PlaceBookingController.instance;
            // The initial 3D Secure post page is excluded so its own load doesn't show as
            // progress.
            if (!controller.transactionHandled && (controller.bookingContent != null) && !url.equals(controller.getThreeDSecurePage())) {
                controller.state = BookingState.PageLoadFinished;
                // The 1000 argument is passed to the update event unchanged.
                new PlaceBookingStateChanged(1000);
            }

            // Page has loaded, no need to wait in case of timeout any further
            startTimeoutHandler.removeCallbacks(timeoutRunnable);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("WebViewClient", String.format("onPageStarted: %s", url));
            final PlaceBookingController controller = PlaceBookingController.instance;
            if (!controller.transactionHandled && (controller.bookingContent != null)) {
                // Reaching termurl or ViewBooking means the bank flow is done; from here on the
                // transaction is checked through polling.
                if (url.contains("termurl") || url.contains("ViewBooking")) {
                    // Don't look for another termurl
                    controller.transactionHandled = true;

                    // atm clock starts ticking - waiting 30 seconds for provider to respond
                    controller.transactionStatusDeadline = Calendar.getInstance();
                    // add 30 seconds to time
                    controller.transactionStatusDeadline.add(Calendar.SECOND, 30);
                    controller.state = BookingState.CheckingTransactionStatus;
                    controller.scheduleTransactionStatusCheck();
                    new PlaceBookingStateChanged();
                }
                // Loading indicator
                else if (!url.equals(controller.getThreeDSecurePage())) {
                    controller.state = BookingState.PageLoadStarted;
                    new PlaceBookingStateChanged();
                }
            }

            // Wait in case the page will timeout
            startTimeout();
        }

        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request,
                                    WebResourceError error) {
            Log.d("WebViewClient", "onReceivedError");
            // A failed image or script leaves the page working; only the page itself counts
            if (!request.isForMainFrame()) return;
            // Tell the user there was an error loading the 3D secure page
            instance.handlePageLoadError();

            // Don't wait any further in case of error
            startTimeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    //----------------------------------------------------------------------------------------------

    public void checkTransactionStatus(int bookingId) {
        // Get out if the web services are not enabled
        if (!ServiceController.servicesEnabledCheck)
            return;

        // Call the check transaction status service
        CheckTransactionStatus.perform(bookingId);
    }

    /**
     * Needs bookingContent with a 3D Secure result; backslash escapes are removed so the string
     * compares equal to the loaded URL.
     */
    public String getThreeDSecurePage() {
        return bookingContent.getThreeDSecureResult().getThreeDSecurePostPage().replace("\\", "");
    }

    // Called if something goes wrong when loading the 3DSecure page
    public void handlePageLoadError() {
        if (!transactionHandled && (bookingContent != null)) {
            // Stop checking for transaction status if the page load times out
            transactionHandled = true;
            // A load in progress becomes a timeout, a failure on the initial page becomes a failed
            // transaction; other states only get the update.
            if (state == BookingState.PageLoadStarted || state == BookingState.PageLoadFinished) {
                state = BookingState.TimeoutTransactionStatus;
            } else if (state == BookingState.ThreeDSecurePage) {
                state = BookingState.FailedTransaction;
            }
            new PlaceBookingStateChanged();
        }
    }

    //----------------------------------------------------------------------------------------------

    public void setFoundDriver(boolean preBook, boolean timedOut) {
        state = BookingState.FoundDriver;

        this.preBook = preBook;
        this.timedOut = timedOut;

        handler.removeMessages(BOOKING_STATUS_CHECK);
        handler.removeMessages(TRANSACTION_STATUS_CHECK);
        new PlaceBookingStateChanged();
    }

    //----------------------------------------------------------------------------------------------

    // fetch booking status
    private void fetch(int bookingId) {
        BookingListController.fetchBookingById(bookingId);
    }

    //----------------------------------------------------------------------------------------------

    public void startSearch() {
        // This always searches for a booking
        state = BookingState.Searching;

        // Update the journey details with the search options
        journeyDetails.mDetectDuplicateBookings = detectDuplicateBookings;
        journeyDetails.mForceAsap = forceAsap;

        errorMessage = null;

        // Cancel previous search task if it exists and set new
        if (searchTask != null)
            searchTask.cancel(true);

        // Asynchronously execute the best offer search
        searchTask = SearchBestOfferPapp.perform(journeyDetails);
        new PlaceBookingStateChanged();
    }

}
