/*
 * Holds one booking as Gson fills it from a server record, keyed by the SerializedName names, and
 * answers questions about it for the rest of the app. The raw fields stay public strings, numbers
 * and nested objects. The getters turn them into calendars, numbers, formatted prices and status
 * tests, falling back to the booking id, Unknown, null or an empty string when data is missing or
 * malformed. The status tests isActive, isUpcoming, isComplete, isCurrent and canRate read the
 * status through getBookingStatus, so a null status behaves as Unknown. App events change the
 * state through setBookingState and the setBooking methods, each of which rewrites statusLabel
 * together with status.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp;
import com.ralvirex.premiumapp3.utils.DateUtility;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingContent implements Serializable
{
    /**
     * The two spellings of the pending placeholder that is3dSecureAuthorised looks for in
     * bookingReference; it compares them ignoring case.
     */
    private static final String PENDING_AUTHORIZATION = "pendingauthorization";
    private static final String PENDING_AUTHORISATION = "pendingauthorisation";

    @SerializedName("BookingId")
    public int bookingId;
    @SerializedName("BookingType")
    public int bookingType;
    @SerializedName("IsAvailable")
    public boolean isAvailable;
    @SerializedName("IsChanged")
    public boolean isChanged;
    @SerializedName("PickUpASAP")
    public boolean pickUpASAP;

    @SerializedName("AuthorizationReference")
    public String authorizationReference;
    @SerializedName("BookingReference")
    public String bookingReference;
    @SerializedName("CabExchangeVendorId")
    public String cabExchangeVendorId;
    @SerializedName("Currency")
    public String currency;
    @SerializedName("LocalPickupDate")
    public String localPickupDate;
    @SerializedName("PaymentAccount")
    public String paymentAccount;
    @SerializedName("PickupMessage")
    public String pickupMessage;
    @SerializedName("PickupMessageLabel")
    public String pickupMessageLabel;
    @SerializedName("StatusLabel")
    public String statusLabel;
    @SerializedName("VehicleSpecification")
    public String vehicleSpecification;
    @SerializedName("VendorName")
    public String vendorName;
    @SerializedName("VendorPhone")
    public String vendorPhone;
    @SerializedName("utcBookingDate")
    public String utcBookingDate;
    @SerializedName("utcPickUpDate")
    public String utcPickupDate;
    @SerializedName("FlightNumber")
    public String flightNumber;
    @SerializedName("JobNumber")
    public int jobNumber;
    /**
     * Nullable; when it is null, getBookingStageType chooses from the status instead, and
     * setBookingPassengerOnBoard overwrites it.
     */
    @SerializedName("Stage")
    public Integer stage;
    @SerializedName("FromAddress")
    public BookingAddress fromAddress;
    @SerializedName("ToAddress")
    public BookingAddress toAddress;
    @SerializedName("PaymentMethod")
    public PaymentMethod paymentMethod;
    @SerializedName("VehicleDetails")
    public VehicleDetails vehicleDetails;
    /**
     * Boxed so an absent value stays null, which equals and hashCode tell apart from false.
     */
    @SerializedName("HasLoyalty")
    public Boolean hasLoyalty;
    @SerializedName("HasPromo")
    public Boolean hasPromo;
    @SerializedName("PaymentType")
    public int paymentType;
    @SerializedName("PricingMethod")
    public PricingMethod pricingMethod;
    /**
     * May be null when the record lacks it; getBookingStatus turns null into Unknown before any
     * switch reads it.
     */
    @SerializedName("Status")
    public BookingStatus status;
    //Prices
    @SerializedName("ConfirmedPrice")
    public double confirmedPrice;
    /**
     * Used by getPrice only while confirmedPrice is zero or below.
     */
    @SerializedName("Price")
    public double price;
    @SerializedName("PromotionCodeDiscount")
    public double promotionCodeDiscount;
    @SerializedName("ThreeDAuthResult")
    public ThreeDSecureResult threeDSecureResult;
    @SerializedName("Via1Address")
    public BookingAddress via1Address;
    @SerializedName("Via2Address")
    public BookingAddress via2Address;
    /**
     * Zero is read by canRate as not yet rated.
     */
    @SerializedName("VendorRating")
    public int vendorRating;

    /**
     * A completed booking can be rated when it has no rating yet, and a rated one stays editable
     * while its UTC pickup time is later than one day before now. Example: rating 4 with pickup 10
     * hours ago gives true, the same rating with pickup 30 hours ago gives false, and rating 0
     * gives true whatever the pickup time. Any status other than Completed gives false.
     */
    public boolean canRate()
    {
        Calendar twentyFourHoursAgo = Calendar.getInstance();
        twentyFourHoursAgo.add(Calendar.DAY_OF_MONTH, -1);
        // getUTCPickupDate may return null for a missing or unparsable date; a rated booking
        // without one is not editable.
        if (getBookingStatus() == BookingStatus.Completed && (vendorRating == 0 || (getUTCPickupDate() != null && getUTCPickupDate().after(twentyFourHoursAgo))))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Compares every field except flightNumber and paymentAccount, so two bookings that differ
     * only there are equal. The doubles go through Objects.equals and so Double.equals, where NaN
     * equals NaN and 0.0 differs from -0.0.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookingContent that = (BookingContent) o;
        return bookingId == that.bookingId &&
               Objects.equals(confirmedPrice, that.confirmedPrice) &&
               isAvailable == that.isAvailable &&
               isChanged == that.isChanged &&
               jobNumber == that.jobNumber &&
               paymentType == that.paymentType &&
               pickUpASAP == that.pickUpASAP &&
               bookingType == that.bookingType &&
               Objects.equals(price, that.price) &&
               Objects.equals(bookingReference, that.bookingReference) &&
               Objects.equals(authorizationReference, that.authorizationReference) &&
               Objects.equals(cabExchangeVendorId, that.cabExchangeVendorId) &&
               Objects.equals(currency, that.currency) &&
               Objects.equals(fromAddress, that.fromAddress) &&
               Objects.equals(via1Address, that.via1Address) &&
               Objects.equals(via2Address, that.via2Address) &&
               Objects.equals(toAddress, that.toAddress) &&
               Objects.equals(vehicleDetails, that.vehicleDetails) &&
               Objects.equals(paymentMethod, that.paymentMethod) &&
               Objects.equals(localPickupDate, that.localPickupDate) &&
               Objects.equals(pickupMessage, that.pickupMessage) &&
               Objects.equals(pickupMessageLabel, that.pickupMessageLabel) &&
               pricingMethod == that.pricingMethod &&
               Objects.equals(promotionCodeDiscount, that.promotionCodeDiscount) &&
               status == that.status &&
               Objects.equals(statusLabel, that.statusLabel) &&
               Objects.equals(stage, that.stage) &&
               Objects.equals(vehicleSpecification, that.vehicleSpecification) &&
               Objects.equals(vendorName, that.vendorName) &&
               Objects.equals(vendorPhone, that.vendorPhone) &&
               Objects.equals(utcBookingDate, that.utcBookingDate) &&
               Objects.equals(utcPickupDate, that.utcPickupDate) &&
               Objects.equals(threeDSecureResult, that.threeDSecureResult) &&
               Objects.equals(hasLoyalty, that.hasLoyalty) &&
               Objects.equals(hasPromo, that.hasPromo) &&
               Objects.equals(vendorRating, that.vendorRating);
    }

    public String getAuthorizationReference()
    {
        return authorizationReference;
    }

    /**
     * Returns the reference's trailing number, else the booking id. Example: "12-34-5678" gives
     * 5678. A null reference gives an empty short form, and the length check then stops before
     * authorizationReference.equals could be called on null.
     */
    public long getAuthorizationReferenceAsNumber()
    {
        String shortReference = getAuthorizationReferenceShort();
        // Equality with the full reference means the pattern did not match, so a non-numeric
        // reference never reaches parseLong; a tail too long for a long throws
        // NumberFormatException.
        if (shortReference.length() > 0 && !authorizationReference.equals(shortReference))
        {
            return Long.parseLong(shortReference);
        }
        return bookingId;
    }

    /**
     * Keeps the last of three dash-separated digit groups, so "12-34-5678" becomes "5678". Any
     * other text is returned whole, and a null reference gives an empty string.
     */
    public String getAuthorizationReferenceShort()
    {
        String shortenedAuthorizationReference = "";
        if (null != authorizationReference)
        {
            Pattern pattern = Pattern.compile("^[0-9]+-[0-9]+-([0-9]+)$");
            Matcher match = pattern.matcher(authorizationReference);
            if (match.find())
            {
                shortenedAuthorizationReference = match.group(1);
            }
            else
            {
                shortenedAuthorizationReference = authorizationReference;
            }
        }

        return shortenedAuthorizationReference;
    }

    public int getBookingId()
    {
        return bookingId;
    }

    /**
     * Example: "V12-A34-5678" gives 5678. "ABC" comes back whole from getBookingReferenceShort,
     * equals the full reference and so falls back to bookingId.
     */
    public long getBookingReferenceAsNumber()
    {
        String shortBookingReference = getBookingReferenceShort();
        // A null reference gives an empty short reference, so the booking id is returned.
        if (shortBookingReference.length() > 0 && !bookingReference.equals(shortBookingReference))
        {
            return Long.parseLong(shortBookingReference);
        }
        return bookingId;
    }

    public String getBookingReferenceShort()
    {
        // Keeps only the trailing number of references shaped like V<digits>-A<digits>-<digits>;
        // null gives an empty string
        String shortenedBookingReference = bookingReference == null ? "" : bookingReference;

        Pattern pattern = Pattern.compile("^V[0-9]+-A[0-9]+-([0-9]+)$");
        Matcher match = pattern.matcher(shortenedBookingReference);
        if (match.find())
        {
            shortenedBookingReference = match.group(1);
        }

        return shortenedBookingReference;
    }

    public Integer getBookingStage()
    {
        return stage;
    }

    /**
     * Maps stage to a StageType. A null stage gives DROP_OFF when the status is PassengerOnBoard,
     * else PICKUP. Stage 1, and any value not listed such as 0 or 5, gives VIA_1 if a first via
     * stop exists, else DROP_OFF. Stage 2 gives VIA_2 if a second via exists, else DROP_OFF, and
     * stages 3 and 4 give DROP_OFF.
     */
    public StageType getBookingStageType()
    {
        if (stage == null)
        {
            if (status == BookingStatus.PassengerOnBoard)
            {
                return StageType.DROP_OFF;
            }
            return StageType.PICKUP;
        }

        // Switching unboxes stage, so the null check above must come first; a switch on a null
        // Integer throws NullPointerException.
        switch (stage)
        {
            case 1:
            // The default shares the stage 1 branch, so unexpected stage numbers still depend on
            // the first via stop.
            default:
            {
                if (hasVia1())
                {
                    return StageType.VIA_1;
                }
                return StageType.DROP_OFF;
            }
            case 2:
            {
                if (hasVia2())
                {
                    return StageType.VIA_2;
                }
                return StageType.DROP_OFF;
            }
            case 3:
            case 4:
                return StageType.DROP_OFF;
        }
    }

    /**
     * Never returns null, so callers can switch on the result; a switch on a null enum throws
     * NullPointerException.
     */
    public BookingStatus getBookingStatus()
    {
        return status == null ? BookingStatus.Unknown : status;
    }

    public String getCurrency()
    {
        return currency;
    }

    /**
     * Null when no vehicle details have been received or set.
     */
    public String getDriverTelephoneNumber()
    {
        if (vehicleDetails == null)
        {
            return null;
        }

        return vehicleDetails.getDriverTelephoneNumber();
    }

    public String getFormattedPrice()
    {
        return Utility.formatPrice(currency, getPrice());
    }

    /**
     * Adds the promotion discount back onto getPrice; for example, price 20.0 with discount 5.0
     * formats 25.0 in the booking currency.
     */
    public String getFormattedTotalPrice()
    {
        return Utility.formatPrice(currency, (getPrice() + getPromoDiscount()));
    }

    public BookingAddress getFromAddress()
    {
        return fromAddress;
    }

    public LatLng getFromAddressLatLng()
    {
        return getFromAddress() != null ? getFromAddress().getLatLong(): null;
    }

    public Boolean getHasPromo()
    {
        return hasPromo;
    }

    public String getPaymentAccount()
    {
        return paymentAccount;
    }

    public PaymentMethod getPaymentMethod()
    {
        return paymentMethod;
    }

    /**
     * Parses localPickupDate with the pattern yyyy-MM-dd HH:mm:ss.SSS in the device time zone, so
     * the calendar's fields read as the local time written in the string. A null date or any parse
     * failure gives null.
     */
    public Calendar getPickupDate()
    {
        Calendar pickupDate = null;

        if (localPickupDate != null)
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
                pickupDate = toCalendar(format.parse(localPickupDate));
            }
            catch (Exception e)
            {
                pickupDate = null;
            }
        }
        return pickupDate;
    }

    public String getPickupMessage()
    {
        return pickupMessage;
    }

    public String getPickupMessageLabel()
    {
        return pickupMessageLabel;
    }

    /**
     * The confirmed price wins whenever it is above zero. For example, confirmedPrice 0 with price
     * 18.5 gives 18.5, and confirmedPrice 21.0 gives 21.0 whatever price holds.
     */
    public Double getPrice()
    {
        return confirmedPrice > 0 ? confirmedPrice: price;
    }

    public Double getPromoDiscount()
    {
        return promotionCodeDiscount;
    }

    public ThreeDSecureResult getThreeDSecureResult()
    {
        return threeDSecureResult;
    }

    public BookingAddress getToAddress()
    {
        return toAddress;
    }

    public LatLng getToAddressLatLng()
    {
        BookingAddress toAddr = getToAddress();
        return toAddr != null ? toAddr.getLatLong(): null;
    }

    /**
     * Both UTC getters pass the string to DateUtility.parseUtcDate and wrap its result with
     * toCalendar. A null result stays null, and the instant is kept but shown in the device zone.
     */
    public Calendar getUTCBookingDate()
    {
        return toCalendar(DateUtility.parseUtcDate(utcBookingDate));
    }

    public Calendar getUTCPickupDate()
    {
        return toCalendar(DateUtility.parseUtcDate(utcPickupDate));
    }

    public VehicleDetails getVehicleDetails()
    {
        return vehicleDetails;
    }

    public String getVehicleSpecification()
    {
        return vehicleSpecification;
    }

    /**
     * Returns cabExchangeVendorId, the same value that isNational tests.
     */
    public String getVendorId()
    {
        return cabExchangeVendorId;
    }

    public String getVendorName()
    {
        return vendorName;
    }

    public String getVendorPhone()
    {
        return vendorPhone;
    }

    public int getVendorRating()
    {
        return vendorRating;
    }

    public BookingAddress getVia1Address()
    {
        return via1Address;
    }

    public LatLng getVia1AddressLatLng()
    {
        BookingAddress via1Addr = getVia1Address();
        return via1Addr != null ? via1Addr.getLatLong(): null;
    }

    public BookingAddress getVia2Address()
    {
        return via2Address;
    }

    public LatLng getVia2AddressLatLng()
    {
        BookingAddress via2Addr = getVia2Address();
        return via2Addr != null ? via2Addr.getLatLong(): null;
    }

    /**
     * A destination counts only when its first line is non-empty, so an address object with an
     * empty first line counts as none. hasVia1 and hasVia2 use the same test, and they decide
     * which stage types getBookingStageType can return.
     */
    public boolean hasDestination()
    {
        return toAddress != null && toAddress.getAddressFirstLine().length() != 0;
    }

    /**
     * A record without the loyalty flag has no loyalty.
     */
    public boolean hasLoyalty()
    {
        return hasLoyalty != null && hasLoyalty;
    }

    public boolean hasPaymentAccount()
    {
        return paymentAccount != null && !paymentAccount.isEmpty();
    }

    public boolean hasVehicleDetails()
    {
        return vehicleDetails != null;
    }

    public boolean hasVia1()
    {
        return via1Address != null && via1Address.getAddressFirstLine().length() != 0;
    }

    public boolean hasVia2()
    {
        return via2Address != null && via2Address.getAddressFirstLine().length() != 0;
    }

    @Override
    public int hashCode()
    {
        // Hashes every field equals compares except stage, so equal bookings still hash alike.
        return Objects.hash(bookingId, bookingReference, authorizationReference, cabExchangeVendorId, confirmedPrice, currency, fromAddress, via1Address, via2Address, toAddress, vehicleDetails, isAvailable, isChanged, jobNumber, paymentMethod, paymentType, pickUpASAP, bookingType, localPickupDate, pickupMessage, pickupMessageLabel, price, pricingMethod, promotionCodeDiscount, status, statusLabel, vehicleSpecification, vendorName, vendorPhone, utcBookingDate, utcPickupDate, threeDSecureResult, hasLoyalty, hasPromo, vendorRating);
    }

    /**
     * False only while bookingReference still holds one of the pending placeholders, in any letter
     * case. A null reference gives true because equalsIgnoreCase(null) is false.
     */
    public boolean is3dSecureAuthorised()
    {
        return !PENDING_AUTHORIZATION.equalsIgnoreCase(this.bookingReference) && !PENDING_AUTHORISATION.equalsIgnoreCase(this.bookingReference);
    }

    /**
     * Unknown and Any depend on whether the pickup is still ahead. Cancelled, NoFare, Stopped and
     * Completed give false, and every other status gives true.
     */
    public boolean isActive()
    {
        boolean isInTheFuture = false;
        try
        {
            // Calendar.before returns false for a null argument, so a missing or unparsable pickup
            // date leaves isInTheFuture false.
            isInTheFuture = Calendar.getInstance().before(getUTCPickupDate());
        }
        catch (Exception ex)
        {
        }

        switch (getBookingStatus())
        {
            case BookedActive:
                return true;

            case Unknown:
                return isInTheFuture;

            case Confirmed:
                return true;

            case Any:
                return isInTheFuture;

            case Dispatched:
            case VehicleArrived:
            case PassengerOnBoard:
                return true;

            case BookedNotActive:
                return true;

            case Cancelled:
            case NoFare:
            case Stopped:
            case Completed:
                return false;

            default:
                return true;
        }
    }

    public boolean isCancelled()
    {
        // Reads status directly; a null status gives false, just as Unknown would.
        return status == BookingStatus.Cancelled;
    }

    public boolean isComplete()
    {
        switch (getBookingStatus())
        {
            case Cancelled:
            case NoFare:
            case Stopped:
            case Completed:
                return true;
            default:
                return false;
        }
    }

    public boolean isCurrent()
    {
        switch (getBookingStatus())
        {
            case Dispatched:
            case VehicleArrived:
            case PassengerOnBoard:
                return true;
            default:
                return false;
        }
    }

    public boolean isFlight()
    {
        return !Utility.isNullOrEmpty(flightNumber);
    }

    public boolean isNational()
    {
        // False only when the vendor id equals this one constant; a null id gives true.
        return !("72145".equals(cabExchangeVendorId));
    }

    public boolean isPreBook()
    {
        // True for any booking type that BookingType.is reports as neither Now nor ASAP.
        return !SearchBestOfferPapp.BookingType.Now.is(bookingType) && !SearchBestOfferPapp.BookingType.ASAP.is(bookingType);
    }

    /**
     * Works like isActive, except that a Cancelled booking still counts while its pickup time is
     * ahead of now.
     */
    public boolean isUpcoming()
    {
        boolean isInTheFuture = false;
        try
        {
            isInTheFuture = Calendar.getInstance().before(getUTCPickupDate());
        }
        catch (Exception ex)
        {
        }

        switch (getBookingStatus())
        {
            case BookedActive:
                return true;

            case Unknown:
                return isInTheFuture;

            case Confirmed:
                return true;

            case Any:
                return isInTheFuture;

            case Dispatched:
            case VehicleArrived:
            case PassengerOnBoard:
                return true;

            case BookedNotActive:
                return true;

            case Cancelled:
                return isInTheFuture;

            case Completed:
            case NoFare:
            case Stopped:
                return false;

            default:
                return true;
        }
    }

    public void setBookingCancelled()
    {
        status = BookingStatus.Cancelled;
        // statusLabel becomes the enum constant name, such as Cancelled, rather than a server
        // label or the text behind getStatusAsString.
        statusLabel = status.toString();
    }

    public void setBookingCompleted()
    {
        status = BookingStatus.Completed;
        statusLabel = status.toString();
    }

    public void setBookingDispatched()
    {
        status = BookingStatus.Dispatched;
        statusLabel = status.toString();
    }

    public void setBookingNoFare()
    {
        status = BookingStatus.NoFare;
        statusLabel = status.toString();
    }

    public void setBookingPassengerOnBoard(Integer stage)
    {
        // A null stage is allowed; getBookingStageType then returns DROP_OFF because the status is
        // PassengerOnBoard.
        this.stage = stage;
        status = BookingStatus.PassengerOnBoard;
        statusLabel = status.toString();
    }

    /**
     * Maps the app event's type to one of the status setters, each of which also rewrites
     * statusLabel. Event types not listed leave the booking unchanged.
     */
    public void setBookingState(AppEvent appEvent)
    {
        switch (appEvent.getEventType())
        {
            case Cancelled:
                setBookingCancelled();
                break;

            case Completed:
                setBookingCompleted();
                break;

            case Received:
                setBookingDispatched();
                break;

            case NoFare:
                setBookingNoFare();
                break;

            case PickedUp:
                // details carries the stage as decimal text. When Utility.isNullOrEmpty reports it
                // empty, the stage becomes null. Non-numeric text makes Integer.valueOf throw
                // NumberFormatException.
                setBookingPassengerOnBoard(Utility.isNullOrEmpty(appEvent.details) ? null : Integer.valueOf(appEvent.details));
                break;

            case Stopped:
                setBookingStopped();
                break;

            case Arrived:
                setBookingVehicleArrived();
                break;

            default:
                // No other event types specify a status change
                break;
        }
    }

    public void setBookingStopped()
    {
        status = BookingStatus.Stopped;
        statusLabel = status.toString();
    }

    public void setBookingVehicleArrived()
    {
        status = BookingStatus.VehicleArrived;
        statusLabel = status.toString();
    }

    public void setPickupMessage(String newPickupMessage)
    {
        pickupMessage = newPickupMessage;
    }

    public void setPickupMessageLabel(String newPickupMessageLabel)
    {
        pickupMessageLabel = newPickupMessageLabel;
    }

    public void setThreeDSecureResult(ThreeDSecureResult threeDSecureResult)
    {
        this.threeDSecureResult = threeDSecureResult;
    }

    public void setVehicleDetails(VehicleDetails vehicleDetails)
    {
        this.vehicleDetails = vehicleDetails;
    }

    public void setVendorPhone(String newVendorPhone)
    {
        vendorPhone = newVendorPhone;
    }

    public void setVendorRating(int newVendorRating)
    {
        vendorRating = newVendorRating;
    }

    /** The date as a calendar in the device's time zone; null stays null. */
    private static Calendar toCalendar(java.util.Date date)
    {
        if (date == null)
        {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * The values getBookingStageType returns.
     */
    public enum StageType
    {
        PICKUP, VIA_1, VIA_2, DROP_OFF
    }
}
