/*
 * Holds the state of the one booking being built (addresses, pickup time, payment method, travel
 * programs, route duration and price quote) in a process-wide singleton whose fields are public
 * and read directly by callers. Address and time setters cascade: they refresh the pickup time
 * zone, start a cached route lookup and call recalculateQuote, which picks a QuoteState and, when
 * a quote can be had, starts a cache check that falls back to a network search. Results return
 * through the EventBus subscriber methods, which store values and create a BookingUpdated.
 * getInstance must be used to obtain the object, since it registers it for events and schedules
 * the per-minute refresh on its Handler.
 */
package com.ralvirex.premiumapp3.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.CheckRouteCache;
import com.ralvirex.premiumapp3.feed.CheckSearchBestOfferPappCache;
import com.ralvirex.premiumapp3.feed.GetAirlines;
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.feed.GetTravelPrograms;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feed.ValidateTravelProgramQA;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.ETADetails;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferPappResult;
import com.ralvirex.premiumapp3.services.data.JourneyDetails;
import com.ralvirex.premiumapp3.services.data.Route;
import com.ralvirex.premiumapp3.services.data.VehicleMarkerList;
import com.ralvirex.premiumapp3.utils.DateUtility;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.caronaapp.rs.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import app.events.EventBus;
import app.model.AirlineList;
import app.model.FlightDetailsList;
import app.model.PaymentMethodList;
import app.model.BookingUpdated;
import app.model.AddressSet;
import app.model.TravelProgramQAResponse;
import app.model.TravelProgramQAError;
import app.model.ShownCarTypeChanged;
import app.presentation.CoverageChecker;
import app.presentation.PresentationController;
import app.presentation.VehicleMapController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import us.dustinj.timezonemap.TimeZoneMap;

/**
 * The data model for the booking screen.
 */
public class BookingController {
    public static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Created lazily by getInstance; code that builds its own instance skips event registration
     * and the refresh schedule.
     */
    public static BookingController instance;
    /**
     * Created with the instance, so it posts to the looper of the thread that first called
     * getInstance; refreshRunnable reposts itself here every minute.
     */
    public final Handler handler = new Handler();
    // the list of all available payment methods
    public ArrayList<GetPaymentMethodsContent> paymentMethods;
    /**
     * The user's own choice, or null to fall back to the list default; callers should read the
     * effective method through getSelectedPaymentMethod, which may reject this one.
     */
    public GetPaymentMethodsContent paymentMethod;
    // set when a travel account is selected but none of the loaded travel programs belong to it
    public boolean travelAccountPending;
    /**
     * Null means not loaded yet (loadTravelPrograms clears it before each request), which
     * recalculateQuote treats differently from a loaded but empty list.
     */
    public ArrayList<GetTravelProgramContent> travelPrograms;
    public GetTravelProgramContent travelProgram;
    /**
     * Last state reported by the vehicle markers; STALE after reset, and it selects which ETA
     * getEta returns.
     */
    public VehicleMarkerList.State vehicleState = VehicleMarkerList.State.STALE;
    public String quoteToken;
    public String promotionCode;
    public TimeZone timeZone;
    public String currency;
    /**
     * Set only by a successful quote with a destination and a valid payment method; it is the
     * pre-auth price when pickup is outside coverage.
     */
    public double price;
    public double promotionDiscount;
    public String cabExchangeVendorId;
    public boolean fixedPrice;
    public boolean quoteValid;
    /**
     * Null after reset until the next recalculateQuote.
     */
    public QuoteState quoteState;
    public boolean autoRefresh = true;
    public String instructions = "";
    // The CV2 or password the user typed to confirm a card booking.
    public String cv2 = "";
    public boolean needsRecalculation = true;
    // This flag is set when no vehicles were available at the point the quote failed, and the user is attempting
    // to book immediately.
    public boolean noVehiclesFlag;
    public int vehicleSpecificationId;
    public AppAddress pickupAddress;
    public AppAddress firstViaAddress;
    public AppAddress secondViaAddress;
    public AppAddress destinationAddress;
    public Calendar pickupTime;
    // The booking the flow is on; the duplicate dialog's No lets it go.
    public BookingContent selectedBooking;
    public ETADetails etaDetails;
    /**
     * Taken from the last quote result and cleared whenever a new quote starts calculating.
     */
    public Long averageEta;
    public Long routeEta;
    // Route duration in minutes, -1 when the route could not be fetched.
    public Long routeDurationMinutes;
    public VehicleMapController vehicleMapController;
    /**
     * googleRouteTask and routeCacheTask are cancelled and replaced on each updateRoute; the route
     * cache check runs first and the Google request only on a cache miss.
     */
    public AsyncTask<Void, Void, Tasks.Result<GetGoogleRoute>> googleRouteTask;
    /**
     * Holds the network quote search started after a cache miss, despite its name;
     * recalculateQuote compares lastSearchJourney against a new journey to avoid starting it
     * twice.
     */
    public AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>> searchCacheTask;
    /**
     * Holds the quote cache check started by recalculateQuote, paired with lastJourney for the
     * same duplicate test.
     */
    public AsyncTask<Void, Void, SearchBestOfferPapp> searchTask;
    public AsyncTask<Void, Void, Tasks.Result<GetFlightsByAirportAndAirline>> flightTask;
    public AsyncTask<Void, Void, Route> routeCacheTask;
    public JourneyDetails lastSearchJourney;
    public JourneyDetails lastJourney;
    public String errorMessage;
    /**
     * Updated only when a failure gives a message different from the previous errorMessage, and
     * cleared with errorMessage on success.
     */
    public String lastErrorMessage;
    public String vendorMessage;
    /**
     * Set only when the vendor text changes, so a repeated message on later quotes is not raised
     * again.
     */
    public String unshownVendorMessage;
    /**
     * timeZoneMap covers only the box in timeZoneBounds around the last pickup and is reloaded
     * when the pickup leaves that box.
     */
    public TimeZoneMap timeZoneMap;
    public LatLngBounds timeZoneBounds;
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // An ASAP pickup that still has a stored time is cleared through setPickupTime, which
            // also reloads travel programs, the route and the quote; with no stored time an update
            // event is created so ETA-dependent views refresh.
            if (hasPickupAndDestination() && pickupTime != null && isAsap()) {
                setPickupTime(null);
            } else if (hasPickupAndDestination() && isAsap()) {
                new BookingUpdated();
            }
            // Reposted on every run whatever the branch, so the refresh never stops once
            // scheduled.
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    /**
     * The first delay is 61 minus the current second, so at second 15 the first run comes 46
     * seconds later, at second 1 of the next minute, and then every 60 seconds.
     */
    public static BookingController getInstance() {
        if (instance == null) {
            instance = new BookingController();
            instance.vehicleMapController = VehicleMapController.getInstance();
            EventBus.register(instance);
            // Align refresh runnable to run at the start of a minute.
            instance.handler.postDelayed(
                    instance.refreshRunnable,
                    TimeUnit.SECONDS.toMillis(61 - Calendar.getInstance().get(Calendar.SECOND))
            );
        }
        return instance;
    }

    public boolean isFlightBooking() {
        return pickupAddress != null && pickupAddress.isFlight();
    }

    /**
     * Works even with nothing loaded because getSelectedPaymentMethod returns an invalid
     * placeholder instead of null.
     */
    public boolean isTravelBooking() {
        return getSelectedPaymentMethod().isTravelAccount();
    }

    public void applyVehicleSpecification() {
        // Uses the first configured specification; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        int specificationId = SettingsController.getVehicleSpecifications().get(0).getVehicleSpecificationId();
        vehicleSpecificationId = specificationId;
        Objects.requireNonNull(vehicleMapController);
        // Ids of zero or less are stored on the booking but leave the vehicle map untouched.
        if (specificationId > 0) {
            vehicleMapController.vehicleSpecification = specificationId;
            vehicleMapController.scheduleRefresh();
            vehicleMapController.loadVehicles();
            new ShownCarTypeChanged();
        }
    }

    public void recalculateQuote() {
        // The order of checks matters. For a travel account with no matching programs, loaded
        // programs give INVALID and programs not loaded (null) give CALCULATING.
        if (isTravelBooking() && getAccountTravelPrograms().isEmpty()) {
            quoteState = hasTravelPrograms() ? QuoteState.INVALID : QuoteState.CALCULATING;
        } else if (!getSelectedPaymentMethod().isValid() || !hasPickupAndDestination()) {
            quoteState = QuoteState.INVALID;
        } else if (isAsap() && isPreAuthRequired() && !isGoogleEta()) {
            quoteState = (vehicleState == VehicleMarkerList.State.LOADING || vehicleState == VehicleMarkerList.State.STALE)
                    ? QuoteState.CALCULATING : QuoteState.INVALID;
        } else {
            quoteState = QuoteState.CALCULATING;
            averageEta = null;

            JourneyDetails journey = new JourneyDetails(instructions, SearchBestOfferPapp.SearchType.Quote, false, promotionCode, cabExchangeVendorId, this);
            // A new lookup starts only when neither the cache check nor the network search is
            // already running for an equal journey; a change such as a new promotion code cancels
            // both running tasks and starts over.
            if (searchTask == null || searchTask.getStatus() == AsyncTask.Status.FINISHED || !lastJourney.isSame(journey)) {
                if (searchCacheTask == null || searchCacheTask.getStatus() == AsyncTask.Status.FINISHED || !lastSearchJourney.isSame(journey)) {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    if (searchCacheTask != null) {
                        searchCacheTask.cancel(true);
                    }

                    // Cleared for each new search; handleQuoteResult sets it again if the ASAP
                    // quote fails with no vehicles.
                    noVehiclesFlag = false;
                    lastJourney = journey;
                    searchTask = CheckSearchBestOfferPappCache.perform(journey);
                }
            }
        }

        // Created on every path, including the early INVALID and CALCULATING ones, so the screen
        // always sees the new state.
        new BookingUpdated();
    }

    /**
     * Fetches the route only when both pickup and destination are known; vias may be null.
     */
    public void updateRoute(LatLng pickupAddress, LatLng firstViaAddress, LatLng secondViaAddress, LatLng destinationAddress) {
        // Cleared first so a duration from the previous route is never shown; it stays null
        // without both ends, becomes minutes on success and -1 on failure.
        routeDurationMinutes = null;

        if (pickupAddress != null && destinationAddress != null) {
            if (googleRouteTask != null) {
                googleRouteTask.cancel(true);
            }
            if (routeCacheTask != null) {
                routeCacheTask.cancel(true);
            }

            // The cache answer arrives in handleCheckRouteCache, which falls back to a Google
            // route request on a miss.
            routeCacheTask = CheckRouteCache.perform(pickupAddress, firstViaAddress, secondViaAddress, destinationAddress, GetGoogleRoute.RouteType.ARRIVE_BY_TIME);
        }
    }

    public void loadTravelPrograms() {
        // Clearing first makes hasTravelPrograms false until the answer, so a travel booking shows
        // CALCULATING meanwhile.
        travelPrograms = null;
        Calendar time = getPickupTime();
        if (time == null || isAsap()) {
            // With no pickup time, or an ASAP one, programs are loaded for the current time in the
            // booking time zone, or the device's without a pickup.
            time = Calendar.getInstance(getTimeZone());
        }
        GetTravelPrograms.perform(time);
    }

    /**
     * A null address is ignored entirely, with no event; any other stage type than pickup and the
     * two vias is stored as the destination.
     */
    public void setAddressForStage(AppAddress address, BookingContent.StageType stageType) {
        if (address != null) {
            switch (stageType) {
                case PICKUP:
                    pickupAddress = address;
                    // The time zone is refreshed before the pickup location is passed on, so later
                    // quote and time handling use the new pickup's zone.
                    updateTimeZone();
                    AddressController.INSTANCE.updatePickupLocation(getPickupLatLng());
                    break;
                case VIA_1:
                    firstViaAddress = address;
                    break;
                case VIA_2:
                    secondViaAddress = address;
                    break;
                default:
                    destinationAddress = address;
            }
            // Records which of five address screens is visible, tested in this order with the
            // first match winning; null when none is.
            PresentationController presentationController = PresentationController.getInstance();
            String userAction = null;
            if(presentationController.fragmentManager().findFragmentByTag("AddAddressFragment")!=null
                    && presentationController.fragmentManager().findFragmentByTag("AddAddressFragment").isVisible()){
                userAction = "AddAddressFragment";
            }else if(presentationController.fragmentManager().findFragmentByTag("AddViaFragment")!=null
                    && presentationController.fragmentManager().findFragmentByTag("AddViaFragment").isVisible()){
                userAction = "AddViaFragment";
            }else if(presentationController.fragmentManager().findFragmentByTag("UpdateAddressFragment")!=null
                    && presentationController.fragmentManager().findFragmentByTag("UpdateAddressFragment").isVisible()){
                userAction = "UpdateAddressFragment";
            }else if(presentationController.fragmentManager().findFragmentByTag("CurrentLocationFragment")!=null
                    && presentationController.fragmentManager().findFragmentByTag("CurrentLocationFragment").isVisible()){
                userAction = "CurrentLocationFragment";
            }else if(presentationController.fragmentManager().findFragmentByTag("LocationPickerFragment")!=null
                    && presentationController.fragmentManager().findFragmentByTag("LocationPickerFragment").isVisible()){
                userAction = "LocationPickerFragment";
            }
            // Route and quote are redone only once both ends exist; setting a via alone just
            // stores it.
            if (hasPickupAndDestination()) {
                needsRecalculation = true;
                updateRoute(getPickupLatLng(), getFirstViaLatLng(), getSecondViaLatLng(), getDestinationLatLng());
                recalculateQuote();
            }

            // Created for every non-null address, whether or not a quote was started.
            new AddressSet(stageType, userAction);
        }
    }

    /**
     * Set the booking pickup address.
     */
    public void setPickupAddress(AppAddress address) {
        // Unlike setAddressForStage, this creates no AddressSet event and a null address is
        // allowed, clearing the pickup, its time zone and the location passed on.
        if (address == null) {
            pickupAddress = null;
            timeZone = null;
            AddressController.INSTANCE.updatePickupLocation(null);
        } else {
            pickupAddress = address;
            updateTimeZone();
            AddressController.INSTANCE.updatePickupLocation(getPickupLatLng());
            if (address.isFlight()) {
                // updateTimeZone must run first because the arrival time is converted into the
                // pickup zone; the pickup is set 30 minutes after arrival, so a 14:10 landing
                // gives a 14:40 pickup.
                Calendar pickup = DateUtility.toCalendar(DateUtility.parseUtcDate(address.getFlightDetails().arrivalDateUtc), timeZone);
                pickup.add(Calendar.MINUTE, 30);
                // A pickup that already counts as ASAP is stored as null, the same way
                // setPickupTime stores it.
                if (DateUtility.isAsap(pickup)) {
                    pickupTime = null;
                } else {
                    pickupTime = pickup;
                }
            }
            if (hasPickupAndDestination())
            {
                needsRecalculation = true;
                updateRoute(getPickupLatLng(), getFirstViaLatLng(), getSecondViaLatLng(), getDestinationLatLng());
                recalculateQuote();
            }
        }
    }

    /**
     * Null stands for ASAP in pickupTime, so any time that counts as ASAP is collapsed to null
     * here.
     */
    public void setPickupTime(Calendar time) {
        if (DateUtility.isAsap(time)) {
            pickupTime = null;
        } else {
            pickupTime = time;
        }

        loadTravelPrograms();
        needsRecalculation = true;
        // Called even without both addresses; updateRoute does nothing then, while
        // recalculateQuote still sets INVALID and creates an event.
        updateRoute(getPickupLatLng(), getFirstViaLatLng(), getSecondViaLatLng(), getDestinationLatLng());
        recalculateQuote();
    }

    /**
     * Accounts are allowed when either end is in coverage, or for any journey when the translated
     * settings say so.
     */
    public boolean isAccountAllowed() {
        return CoverageChecker.isInCoverage(getPickupLatLng()) ||
                CoverageChecker.isInCoverage(getDestinationLatLng()) ||
                SettingsController.settings.getTranslatedSettings().alwaysEnableAccounts;
    }

    /**
     * Cash needs a pickup inside coverage; the destination is not checked.
     */
    public boolean isCashAllowed() {
        return hasPickup() && CoverageChecker.isInCoverage(getPickupLatLng());
    }

    /**
     * The box spans points 100 km away at bearings 45 and 225 degrees, roughly 70.7 km north,
     * south, east and west of the pickup, so small pickup moves reuse the loaded map.
     */
    public final void updateTimeZone() {
        if (this.hasPickup()) {
            final LatLng tzPoint = getPickupLatLng();
            if (this.timeZoneMap == null || this.timeZoneBounds == null || !this.timeZoneBounds.contains(tzPoint)) {
                LatLng fromEdge = SphericalUtil.computeOffset(tzPoint, 100000.0D, 45.0D);
                LatLng toEdge = SphericalUtil.computeOffset(tzPoint, 100000.0D, 225.0D);
                this.timeZoneBounds = new LatLngBounds.Builder().include(fromEdge).include(toEdge).build();
                // Load the time zone data for the region around the pickup point.
                this.timeZoneMap = TimeZoneMap.forRegion(toEdge.latitude, toEdge.longitude, fromEdge.latitude, fromEdge.longitude);
            }
            // A point covered by no zone (at sea) gives no zone.
            us.dustinj.timezonemap.TimeZone zone = this.timeZoneMap.getOverlappingTimeZone(tzPoint.latitude, tzPoint.longitude);
            TimeZone pickupZone = zone != null ? TimeZone.getTimeZone(zone.getZoneId()) : null;
            // With no earlier zone and none found, GMT is used. A found zone replaces the current
            // one only when its rules differ; a missing zone after an earlier one fails
            // hasSameRules, which is false for null, so timeZone becomes null and getTimeZone
            // falls back to the device zone.
            if (this.timeZone == null && pickupZone == null) {
                this.timeZone = TimeZone.getTimeZone("GMT");
            } else if (this.timeZone == null || !this.timeZone.hasSameRules(pickupZone)) {
                this.timeZone = pickupZone;
            }
        } else {
            timeZone = null;
        }
    }

    /**
     * Leaves paymentMethods, travelPrograms, selectedBooking, the running tasks and the last
     * journeys untouched, and creates no BookingUpdated.
     */
    public void reset() {
        autoRefresh = true;
        instructions = "";
        cv2 = "";
        quoteToken = null;
        needsRecalculation = true;
        noVehiclesFlag = false;
        travelAccountPending = false;

        // Edited address lines are cleared on each address object before the field lets go of it.
        if (pickupAddress != null) {
            pickupAddress.setEditedAddressLines(null);
            pickupAddress = null;
        }
        if (firstViaAddress != null) {
            firstViaAddress.setEditedAddressLines(null);
            firstViaAddress = null;
        }
        if (secondViaAddress != null) {
            secondViaAddress.setEditedAddressLines(null);
            secondViaAddress = null;
        }
        if (destinationAddress != null) {
            destinationAddress.setEditedAddressLines(null);
            destinationAddress = null;
        }

        pickupTime = null;
        etaDetails = null;
        averageEta = null;
        routeEta = null;
        vehicleState = VehicleMarkerList.State.STALE;
        // Runs after vehicleState is set to STALE, so the map reloads vehicles for the configured
        // specification.
        applyVehicleSpecification();

        paymentMethod = null;
        travelProgram = null;
        quoteToken = null;
        promotionCode = null;
        timeZone = null;
        currency = null;
        price = 0;
        promotionDiscount = 0;
        cabExchangeVendorId = null;
        fixedPrice = false;
        quoteValid = false;
        quoteState = null;
        routeDurationMinutes = null;
        vendorMessage = null;
        errorMessage = null;
    }

    /**
     * Keeps programs whose account id equals the selected method's payment method id; empty when
     * the method is not a travel account or programs are missing or empty.
     */
    public List<GetTravelProgramContent> getAccountTravelPrograms() {
        ArrayList<GetTravelProgramContent> list = new ArrayList<>();
        GetPaymentMethodsContent paymentMethodsContent = getSelectedPaymentMethod();
        if (paymentMethodsContent.isTravelAccount()) {
            if (travelPrograms != null && !travelPrograms.isEmpty()) {
                int accountId = paymentMethodsContent.getPaymentMethodId();

                for (GetTravelProgramContent program : travelPrograms) {
                    if (program.getAccountId() == accountId) {
                        list.add(program);
                    }
                }
            }
        }
        return list;
    }

    public LatLng getDestinationLatLng() {
        return hasDestination() ? destinationAddress.getLatLng() : null;
    }

    /**
     * Computed on each call and never null: no list, a rejected choice or no usable default all
     * give the invalid placeholder.
     */
    public GetPaymentMethodsContent getSelectedPaymentMethod() {
        if (paymentMethods != null) {
            GetPaymentMethodsContent method = null;
            boolean allowCash = isCashAllowed();
            boolean allowAccount = isAccountAllowed();

            // A stored choice is not replaced by the default when rejected; it must be in use,
            // still in the list by payment method id, and allowed where it is cash or account.
            if (paymentMethod != null) {
                if (paymentMethod.isInUse) {
                    boolean found = false;

                    for (GetPaymentMethodsContent listedMethod : paymentMethods) {
                        if (listedMethod.paymentMethod.getPaymentMethodId() == paymentMethod.paymentMethod.getPaymentMethodId()) {
                            found = true;
                            break;
                        }
                    }

                    // Cash needs isCashAllowed and account needs isAccountAllowed, while other
                    // types always pass; a cash choice with a pickup outside coverage therefore
                    // yields the invalid placeholder.
                    if (found && (paymentMethod.getPaymentType().isCash() && allowCash
                            || paymentMethod.getPaymentType().isAccount() && allowAccount
                            || !paymentMethod.getPaymentType().isCash() && !paymentMethod.getPaymentType().isAccount())) {
                        method = paymentMethod;
                    }
                }
            } else {
                // Without a stored choice the first method that is in use, marked default and
                // allowed by the same type rule is taken.
                for (GetPaymentMethodsContent paymentMethod : paymentMethods) {
                    if (paymentMethod.isInUse && paymentMethod.isDefault
                            && (paymentMethod.getPaymentType().isCash() && allowCash
                            || paymentMethod.getPaymentType().isAccount() && allowAccount
                            || !paymentMethod.getPaymentType().isCash() && !paymentMethod.getPaymentType().isAccount())) {
                        method = paymentMethod;
                        break;
                    }
                }
            }

            if (method == null) {
                method = GetPaymentMethodsContent.getInvalidPaymentMethod();
            }

            return method;
        } else {
            return GetPaymentMethodsContent.getInvalidPaymentMethod();
        }
    }

    /*
     * SUBSCRIBED EVENTS
     */

    @org.greenrobot.eventbus.Subscribe
    public void handleCheckCacheSearchBestOfferPapp(CheckSearchBestOfferPappCache event) {
        // A cache hit is handled as a fresh quote; a miss starts the network search and records
        // its journey for the duplicate test in recalculateQuote.
        if (event.isSuccess()) {
            handleQuoteResult(event.result.payload);
        } else {
            searchCacheTask = SearchBestOfferPapp.perform(lastSearchJourney = event.journeyDetails);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleCheckRouteCache(CheckRouteCache event) {
        // Only arrive-by-time routes belong to the booking; other route types are ignored.
        if (event.routeType == GetGoogleRoute.RouteType.ARRIVE_BY_TIME) {
            if (event.isSuccess()) {
                // Integer division rounds down, so 899 seconds gives 14 minutes.
                routeDurationMinutes = event.result.durationInSeconds / 60L;
                new BookingUpdated();
            } else {
                // On a cache miss the route is requested with the same points and the configured
                // directions key; the answer arrives in handleGetGoogleRoute.
                googleRouteTask = GetGoogleRoute.perform(
                        event.origin,
                        event.via1,
                        event.via2,
                        event.destination,
                        GetGoogleRoute.RouteType.ARRIVE_BY_TIME,
                        SettingsController.getDirectionsApiKey());
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleGetAirlines(GetAirlines event) {
        if (event.state == Tasks.State.SUCCESS) {
            new AirlineList(event.payload.airlines);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleGetFlightsByAirportAndAirline(GetFlightsByAirportAndAirline event) {
        if (event.state == Tasks.State.SUCCESS) {
            new FlightDetailsList(event.payload.flightDetails);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleGetGoogleRoute(GetGoogleRoute event) {
        if (event.getRouteType() == GetGoogleRoute.RouteType.ARRIVE_BY_TIME) {
            switch (event.state) {
                case SUCCESS:
                    Route route = new Route(event);
                    // Caching the route lets a later updateRoute with the same points be answered
                    // by CheckRouteCache.
                    CheckRouteCache.addToCache(route);
                    routeDurationMinutes = route.durationInSeconds / 60L;
                    new BookingUpdated();
                    break;
                case ERROR:
                case CANCEL:
                    // Both a failure and a cancellation mark the duration as -1; other states
                    // change nothing.
                    routeDurationMinutes = -1L;
                    new BookingUpdated();
                    break;
            }
        }
    }

    /**
     * travelAccountPending is only ever set to true here and cleared by reset.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleGetTravelPrograms(GetTravelPrograms event) {
        switch (event.state) {
            case SUCCESS:
                travelPrograms = event.payload.content;
                if (isTravelBooking() && getAccountTravelPrograms().isEmpty()) {
                    travelAccountPending = true;
                }
                if (isTravelBooking()) {
                    recalculateQuote();
                } else {
                    new BookingUpdated();
                }
                break;
            case ERROR:
            case CANCEL:
                // A failed program load makes a travel booking INVALID, since its quote needs the
                // programs.
                if (isTravelBooking()) {
                    quoteState = QuoteState.INVALID;
                }
                new BookingUpdated();
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handlePaymentMethodsUpdated(PaymentMethodList event) {
        paymentMethods = event.getContent();
        // A travel account without loaded programs loads them first; the quote is recalculated
        // when handleGetTravelPrograms receives them.
        if (isTravelBooking() && !hasTravelPrograms()) {
            this.loadTravelPrograms();
        } else {
            recalculateQuote();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleSearchBestOfferPapp(SearchBestOfferPapp event) {
        // Non-quote searches are left to other listeners.
        if (event.isQuote()) {
            switch (event.state) {
                case SUCCESS:
                    // Stored under its journey so the next CheckSearchBestOfferPappCache for an
                    // equal journey answers without a network call.
                    CheckSearchBestOfferPappCache.addToCache(event.getJourneyDetails(), event);
                    handleQuoteResult(event.payload);
                    break;
                case ERROR:
                case CANCEL:
                    quoteState = QuoteState.INVALID;
                    new BookingUpdated();
                    break;
            }
        }
    }

    /**
     * Passes the answer on with its question id, or a plain error event on failure or
     * cancellation.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleValidateTravelProgramQA(ValidateTravelProgramQA event) {
        switch (event.state) {
            case SUCCESS:
                new TravelProgramQAResponse(event.getQuestionId(), event.payload.content);
                break;
            case ERROR:
            case CANCEL:
                new TravelProgramQAError();
                break;
        }
    }

    /*
     * EXPOSED METHODS
     */

    public Calendar getPickupTime() {
        // Returns a copy so callers cannot change the stored time; null means ASAP.
        return pickupTime != null ? (Calendar) pickupTime.clone() : null;
    }

    /**
     * Returns minutes: the quote's average ETA or the marker route ETA depending on vehicleState,
     * and null in any other state.
     */
    public Long getEta() {
        switch (vehicleState) {
            case AVERAGE_ETA:
                return averageEta;
            case GOOGLE_ETA:
                return routeEta;
            default:
                return null;
        }
    }

    public LatLng getPickupLatLng() {
        return hasPickup() ? pickupAddress.getLatLng() : null;
    }

    /**
     * Falls back to the device zone when there is no pickup zone.
     */
    public TimeZone getTimeZone() {
        return timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    public LatLng getFirstViaLatLng() {
        return hasFirstVia() ? firstViaAddress.getLatLng() : null;
    }

    public LatLng getSecondViaLatLng() {
        return hasSecondVia() ? secondViaAddress.getLatLng() : null;
    }

    /**
     * A null event keeps the previous ETA and vehicle state but still triggers a quote
     * recalculation.
     */
    public void onVehicleMarkersUpdated(VehicleMarkerList event) {
        if (event != null) {
            etaDetails = event.getEtaDetails();
            // The route ETA comes in seconds and is kept in minutes, like the average ETA.
            routeEta = event.getRouteEta() != null ? event.getRouteEta() / 60L : null;
            vehicleState = event.getState();
        }

        recalculateQuote();
    }

    public void onVehicleMarkersLoading() {
        recalculateQuote();
    }

    /**
     * On failure the code picks a message and either drops the promotion or marks the quote
     * INVALID; on success it stores price details, ETA and vendor text. Both end with a
     * BookingUpdated.
     */
    public void handleQuoteResult(SearchBestOfferPappResult result) {
        if (result.isError()) {
            Context context = ApplicationInstance.instance;
            Objects.requireNonNull(context);
            String msg;
            boolean invalidPromotion;
            // Codes 70 and 115 to 120 map to promotion messages and mark the promotion invalid;
            // 121 and 122 prefer the vendor message over the failure reason; any other code uses
            // the failure reason.
            switch (result.getFailureCode()) {
                case 70:
                    msg = context.getString(R.string.booking_screen_promotions_invalid_message);
                    invalidPromotion = true;
                    break;
                case 115:
                    msg = context.getString(R.string.booking_screen_promotions_invalid_ended);
                    invalidPromotion = true;
                    break;
                case 116:
                    msg = context.getString(R.string.booking_screen_promotions_invalid_datetime);
                    invalidPromotion = true;
                    break;
                case 117:
                    msg = context.getString(R.string.booking_screen_promotions_invalid_used);
                    invalidPromotion = true;
                    break;
                case 118:
                    msg = context.getString(R.string.booking_screen_promotions_invalid_area);
                    invalidPromotion = true;
                    break;
                case 119:
                    msg = context.getString(R.string.booking_screen_promotions_invalid_accounts);
                    invalidPromotion = true;
                    break;
                case 120:
                    msg = context.getString(R.string.booking_screen_promotions_invalid_igo);
                    invalidPromotion = true;
                    break;
                case 121:
                case 122:
                    msg = result.getVendorMessage();
                    if (msg == null) {
                        msg = result.getFailureReason();
                    }
                    invalidPromotion = false;
                    break;
                default:
                    msg = result.getFailureReason();
                    invalidPromotion = false;
            }

            String previousMessage = errorMessage;

            // A rejected promotion is removed and the quote requested again without it;
            // errorMessage is not set, and the new quote decides the state.
            if (invalidPromotion) {
                // invalid code
                promotionCode = null;
                promotionDiscount = 0.0;
                this.recalculateQuote();
            } else {
                // Only ASAP bookings with no vehicles raise the flag; pre-booked journeys just
                // become INVALID.
                if (isAsap() && vehicleState == VehicleMarkerList.State.NO_VEHICLES) {
                    noVehiclesFlag = true;
                }

                errorMessage = msg;
                quoteState = QuoteState.INVALID;
            }

            // Compared with errorMessage from before this result, so a repeated failure does not
            // rewrite lastErrorMessage.
            if (msg != null && !msg.equals(previousMessage)) {
                lastErrorMessage = msg;
            }
        } else {
            errorMessage = null;
            lastErrorMessage = null;

            // A successful result still gives INVALID without a destination or a valid payment
            // method, and then price, currency and vendor id keep their old values.
            if (this.hasDestination() && this.getSelectedPaymentMethod().isValid()) {
                price = isPreAuthRequired() ? result.getPreAuthPrice() : result.getPrice();
                currency = result.getCurrency();
                fixedPrice = result.isFixedPrice();
                cabExchangeVendorId = result.getCabExchangeVendorId();
                quoteState = QuoteState.GOOD;
            } else {
                quoteState = QuoteState.INVALID;
            }

            // Discount and average ETA are taken from every successful result, even when the quote
            // ended INVALID.
            promotionDiscount = result.getPromotionDiscount();
            averageEta = result.getAverageETA();

            String vendorMessage = result.getVendorMessage();
            if (vendorMessage != null && vendorMessage.length() > 0) {
                // A new vendor message is copied once for the screen to show.
                if (!vendorMessage.equals(this.vendorMessage)) {
                    this.unshownVendorMessage = vendorMessage;
                }
                this.vendorMessage = vendorMessage;
            } else {
                this.vendorMessage = null;
                unshownVendorMessage = null;
            }
        }

        new BookingUpdated();
    }

    public boolean hasPickupAndDestination() {
        return hasPickup() && hasDestination();
    }

    public boolean hasDestination() {
        return destinationAddress != null;
    }

    public boolean isGoogleEta() {
        return vehicleState == VehicleMarkerList.State.GOOGLE_ETA;
    }

    public boolean hasPickup() {
        return pickupAddress != null;
    }

    public boolean hasPromotionCode() {
        return promotionCode != null;
    }

    public boolean hasTravelPrograms() {
        return travelPrograms != null;
    }

    public boolean hasFirstVia() {
        return firstViaAddress != null;
    }

    public boolean hasSecondVia() {
        return secondViaAddress != null;
    }

    /**
     * Needed only for a complete journey whose pickup is outside coverage; handleQuoteResult then
     * uses the pre-auth price.
     */
    public boolean isPreAuthRequired() {
        if (hasPickup() && hasDestination()) {
            return !CoverageChecker.isInCoverage(getPickupLatLng());
        }

        return false;
    }

    public boolean isAsap() {
        return DateUtility.isAsap(pickupTime);
    }

    /**
     * Each constant carries a display label.
     */
    public enum TimeType {
        ASAP("ASAP"),
        INSTANT("Instant dispatch"),
        PRE_BOOK("Future");

        public final String label;

        TimeType(String label) {
            this.label = label;
        }
    }

    /**
     * The current state of the booking quote.
     */
    public enum QuoteState {
        /**
         * CALCULATING while programs, vehicles or a search are pending; INVALID when no usable
         * quote can be had; GOOD only after a successful result with a destination and a valid
         * payment method.
         */
        CALCULATING,
        INVALID,
        GOOD
    }

}
