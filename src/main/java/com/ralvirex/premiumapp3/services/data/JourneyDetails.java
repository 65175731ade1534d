package com.ralvirex.premiumapp3.services.data;

import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.services.BookingController;

import java.util.Calendar;
import java.util.Objects;

/**
 * A snapshot of the booking being made, taken from the BookingController when a quote, a
 * promotion check or the booking itself is searched for; SearchBestOfferPapp sends it.
 */
public class JourneyDetails {
    public final String instructions;
    public final String cv2;
    public final SearchBestOfferPapp.SearchType searchType;
    /**
     * Not final, so these can change after the snapshot is taken, and isSame compares them.
     */
    public boolean mDetectDuplicateBookings;
    /**
     * Never set by the constructor, so it starts false.
     */
    public boolean mForceAsap;
    // The promotion code.
    public final String promotionCode;
    public final String vendorId;
    public final AppAddress pickupAddress;
    public final AppAddress firstViaAddress;
    public final AppAddress secondViaAddress;
    public final AppAddress destinationAddress;
    // Null for as soon as possible.
    public final Calendar pickupTime;
    public final boolean isNowBooking;
    public final boolean isNationalBooking;
    public final boolean hasGoogleEta;
    public final int vehicleSpecificationId;
    public final GetPaymentMethodsContent paymentMethod;
    public final GetTravelProgramContent travelProgram;
    // The average wait in minutes given by the last quote.
    public final long averageETA;
    public final AddressState bookingPickupState;
    public final AddressState bookingDestinationState;
    public final boolean isBookingPickupEdited;
    public final boolean isBookingDestinationEdited;

    public JourneyDetails(String instructions, SearchBestOfferPapp.SearchType searchType, boolean detectDuplicates, String promotionCode,
                          String vendorId, BookingController bookingController) {
        this.instructions = instructions;
        // The addresses are the controller's own objects, not copies, so later edits to them show
        // here too.
        this.cv2 = bookingController.cv2;
        this.searchType = searchType;
        this.mDetectDuplicateBookings = detectDuplicates;
        this.promotionCode = promotionCode;
        this.vendorId = vendorId;
        pickupAddress = bookingController.pickupAddress;
        firstViaAddress = bookingController.firstViaAddress;
        secondViaAddress = bookingController.secondViaAddress;
        destinationAddress = bookingController.destinationAddress;
        pickupTime = bookingController.getPickupTime();
        isNowBooking = bookingController.isAsap();
        isNationalBooking = bookingController.isPreAuthRequired();
        hasGoogleEta = bookingController.isGoogleEta();
        vehicleSpecificationId = bookingController.vehicleSpecificationId;
        paymentMethod = bookingController.getSelectedPaymentMethod();
        travelProgram = bookingController.travelProgram;
        // Without a quote the wait is 0.
        averageETA = bookingController.averageEta != null ? bookingController.averageEta : 0;
        bookingPickupState = AddressState.of(pickupAddress);
        bookingDestinationState = AddressState.of(destinationAddress);
        // Any non-null editedAddressLines, even empty, counts as an edit.
        isBookingPickupEdited = pickupAddress != null && pickupAddress.editedAddressLines != null;
        isBookingDestinationEdited = destinationAddress != null && destinationAddress.editedAddressLines != null;
    }

    /**
     * Whether a search for the other journey would ask the server the same question.
     */
    public boolean isSame(JourneyDetails other) {
        // Ignored here: averageETA, the address states and the edited flags. The travel program
        // compares only by id, the payment method by id and type. Pickup times compare by instant,
        // so the time zone does not matter.
        return other != null
                && searchType == other.searchType
                && mDetectDuplicateBookings == other.mDetectDuplicateBookings
                && mForceAsap == other.mForceAsap
                && isNowBooking == other.isNowBooking
                && isNationalBooking == other.isNationalBooking
                && hasGoogleEta == other.hasGoogleEta
                && vehicleSpecificationId == other.vehicleSpecificationId
                && Objects.equals(instructions, other.instructions)
                && Objects.equals(cv2, other.cv2)
                && Objects.equals(promotionCode, other.promotionCode)
                && Objects.equals(vendorId, other.vendorId)
                && sameAddress(pickupAddress, other.pickupAddress)
                && sameAddress(firstViaAddress, other.firstViaAddress)
                && sameAddress(secondViaAddress, other.secondViaAddress)
                && sameAddress(destinationAddress, other.destinationAddress)
                && (pickupTime == null ? other.pickupTime == null
                    : other.pickupTime != null && pickupTime.getTimeInMillis() == other.pickupTime.getTimeInMillis())
                && paymentMethod.getPaymentMethodId() == other.paymentMethod.getPaymentMethodId()
                && paymentMethod.getPaymentMethodType() == other.paymentMethod.getPaymentMethodType()
                && (travelProgram == null ? other.travelProgram == null : other.travelProgram != null && travelProgram.id == other.travelProgram.id);
    }

    private static boolean sameAddress(AppAddress a, AppAddress b) {
        // Two nulls match; a null and an address do not.
        if (a == null || b == null) return a == b;
        LatLng first = a.getLatLng();
        LatLng second = b.getLatLng();
        // Only the point and the address lines are compared, not the name or the source flags.
        return Objects.equals(first, second) && Objects.equals(a.getAddressLines(), b.getAddressLines());
    }

    /**
     * Where an address of the journey came from, as reported to analytics.
     */
    public enum AddressState {
        /**
         * The strings are what analytics receives, so renaming a constant does not change the
         * reported value.
         */
        NONE("None"), FLIGHT("Flight"), GPS("GPS"), FAVOURITE("Favourite"), RECENT("Recent"), SEARCH("Search"), OTHER("Other");

        private final String name;

        AddressState(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The first match wins, e.g. a GPS address that is also recent reports GPS.
         */
        static AddressState of(AppAddress address) {
            if (address == null) return NONE;
            if (address.isFlight()) return FLIGHT;
            if (address.isGPS) return GPS;
            if (address.isFavourite()) return FAVOURITE;
            if (address.isRecent) return RECENT;
            if (address.isAutoCompleteAddress()) return SEARCH;
            return OTHER;
        }
    }
}
