package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferPappResult;
import com.ralvirex.premiumapp3.services.data.JourneyDetails;
import com.ralvirex.premiumapp3.utils.Tasks;
import com.ralvirex.premiumapp3.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Asks for the best offer for a journey: a quote, a promotion code's check, or for a booking an
 * offer to confirm (AppConfirmOffer). pickupTime is local to the pickup, "yyyy-MM-dd HH:mm:ss.SSS",
 * and null for as soon as possible; bookingType holds the BookingType bits.
 */
public class SearchBestOfferPapp extends Feed<SearchBestOfferPappResult> {
    /**
     * Transient: the whole journey stays with the task so the handler can show or book the offer;
     * only the copied fields below are sent.
     */
    public transient JourneyDetails journeyDetails;
    public SearchType searchType;
    public int bookingType;
    public AppAddress pickup;
    public AppAddress via1;
    public AppAddress via2;
    public AppAddress destination;
    public String pickupTime;
    public String utcPickupTime;
    public int vehicleSpecificationId;
    public int paymentMethodId;
    public String promotionCode;
    public String vendorId;
    public String instructions;
    public String cv2;
    public Integer travelProgramId;
    public boolean detectDuplicates;

    public static AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>> perform(JourneyDetails journeyDetails) {
        SearchBestOfferPapp feed = new SearchBestOfferPapp();
        feed.journeyDetails = journeyDetails;
        feed.searchType = journeyDetails.searchType;
        // ORs in the bit of each kind; a repeated kind does no harm, e.g. Now and National give 1
        // | 4 = 5.
        for (BookingType type : Utility.getBookingTypes(journeyDetails.isNowBooking, journeyDetails.isNationalBooking, journeyDetails.hasGoogleEta,
                journeyDetails.searchType, journeyDetails.mForceAsap)) {
            feed.bookingType |= type.code;
        }
        feed.pickup = journeyDetails.pickupAddress;
        feed.via1 = journeyDetails.firstViaAddress;
        feed.via2 = journeyDetails.secondViaAddress;
        feed.destination = journeyDetails.destinationAddress;
        Calendar time = journeyDetails.pickupTime;
        if (time != null) {
            // Locale.UK keeps Western digits whatever the device locale; one format gives both
            // times, so its zone is set before each use.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
            format.setTimeZone(time.getTimeZone());
            feed.pickupTime = format.format(time.getTime());
            // The same instant in UTC: 14:30:00.000 in a zone one hour ahead of UTC becomes
            // 13:30:00.000 here.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            feed.utcPickupTime = format.format(time.getTime());
        }
        feed.vehicleSpecificationId = journeyDetails.vehicleSpecificationId;
        // With no payment method chosen, paymentMethodId stays 0.
        if (journeyDetails.paymentMethod != null && journeyDetails.paymentMethod.paymentMethod != null) {
            feed.paymentMethodId = journeyDetails.paymentMethod.getPaymentMethodId();
        }
        feed.promotionCode = journeyDetails.promotionCode;
        feed.vendorId = journeyDetails.vendorId;
        feed.instructions = journeyDetails.instructions;
        feed.cv2 = journeyDetails.cv2;
        // travelProgramId is an Integer so that no programme goes as null, not 0.
        feed.travelProgramId = journeyDetails.travelProgram == null ? null : journeyDetails.travelProgram.id;
        feed.detectDuplicates = journeyDetails.mDetectDuplicateBookings;
        return Tasks.execute(feed);
    }

    public JourneyDetails getJourneyDetails() {
        return journeyDetails;
    }

    public boolean isQuote() {
        return searchType == SearchType.Quote;
    }

    public boolean isBooking() {
        return searchType == SearchType.Booking;
    }

    public boolean isPromotion() {
        return searchType == SearchType.Promo;
    }

    /** What a search is for. */
    public enum SearchType {
        Quote, Booking, Promo
    }

    /** The kinds of booking, as bits of a booking's BookingType: for now, as soon as possible, national. */
    public enum BookingType {
        Now(1), ASAP(2), National(4);

        public final int code;

        BookingType(int code) {
            this.code = code;
        }

        /**
         * True if the kind's bit is set: ASAP.is(6) is true, ASAP.is(5) is false.
         */
        public boolean is(int bookingType) {
            return (bookingType & code) != 0;
        }
    }
}
