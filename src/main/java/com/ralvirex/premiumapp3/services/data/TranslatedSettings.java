package com.ralvirex.premiumapp3.services.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.ralvirex.premiumapp3.feeddata.BlobPreference;
import com.ralvirex.premiumapp3.feeddata.ImagePreference;
import com.ralvirex.premiumapp3.feeddata.LatLngPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.annotations.BlobField;

/**
 * The server's preferences read into typed fields: each field's serialized name is the name of the
 * preference it holds. Fields marked with BlobField are blobs, files fetched at start and kept in
 * the files directory under the preference's name. A preference the server never sent keeps the
 * default given here.
 */
public class TranslatedSettings implements Serializable {

    public enum ValidationMethod {
        Email, None, SMS;

        public boolean isEmail() {
            return this == Email;
        }

        public boolean isNone() {
            return this == None;
        }

        public boolean isSms() {
            return this == SMS;
        }
    }

    public enum EtaSource {
        GOOGLE, GHOST
    }

    public enum NotificationIcon {
        Default, Taxi
    }

    public static class RatingOption implements Serializable {
        @SerializedName("Title")
        public String title;
        @SerializedName("Subtitle")
        public String subtitle;
        @SerializedName("Chips")
        public String[] chips;
    }

    public static class VehicleSpecifications implements Serializable {
        @SerializedName("VehicleSpecificationId")
        public int vehicleSpecificationId;
        @SerializedName("Name")
        public String name;
        @SerializedName("Description")
        public String description;
        @SerializedName("IsAccountOnly")
        public boolean isAccountOnly;
        @SerializedName("Position")
        public int position;
        @SerializedName("PassengerCount")
        public int passengerCount;
        @SerializedName("LuggageCount")
        public int luggageCount;

        public int getVehicleSpecificationId() {
            return vehicleSpecificationId;
        }
    }

    /** A polygon of the area the operator serves, as a list of points. */
    public static class AgentCoverage implements Serializable {
        @SerializedName("Region")
        public Region region;

        public Region getRegion() {
            return region;
        }
    }

    public static class Region implements Serializable {
        @SerializedName("Points")
        public List<LatLngPoint> points = new ArrayList<>();

        public List<LatLng> toLatLngList() {
            List<LatLng> list = new ArrayList<>();
            for (LatLngPoint point : points) {
                list.add(point.getPoint());
            }
            return list;
        }
    }

    public static class PaymentDetails implements Serializable {
        @SerializedName("ConfigurationPack")
        public String configurationPack;
        @SerializedName("Currency")
        public String currency;
        @SerializedName("Environment")
        public Environment environment = new Environment();
        @SerializedName("TestTransactionAmount")
        public double testTransactionAmount;

        public double getTestTransactionAmount() {
            return testTransactionAmount;
        }
    }

    public static class Environment implements Serializable {
        @SerializedName("IsSandbox")
        public boolean isSandbox;
    }

    // Branding
    @SerializedName("AppTitle")
    public String appTitle = "";
    @SerializedName("AppTagLine")
    public String appTagLine = "";
    @SerializedName("PrimaryColour")
    public int primaryColour;
    @SerializedName("SecondaryColour")
    public int secondaryColour;
    @SerializedName("TertiaryColour")
    public int tertiaryColour;
    @SerializedName("ArchStartColour")
    public int archStartColour;
    @SerializedName("ArchEndColour")
    public int archEndColour;
    @SerializedName("IsStartupLogoImageEnabled")
    public boolean isStartupLogoImageEnabled;
    @BlobField
    @SerializedName("StartupLogo")
    public BlobPreference startupLogo;
    @SerializedName("IsDrawerBackgroundImageEnabled")
    public boolean isDrawerBackgroundImageEnabled;
    @SerializedName("DrawerBackgroundImage")
    public String drawerBackgroundImage;
    @SerializedName("NotificationIcon")
    public NotificationIcon notificationIcon = NotificationIcon.Default;

    // Operator contact and links
    @SerializedName("BusinessAddress")
    public String businessAddress;
    @SerializedName("Telephone")
    public String telephone;
    @SerializedName("Email")
    public String email;
    @SerializedName("Website")
    public String website;
    @SerializedName("Facebook")
    public String facebook;
    @SerializedName("Twitter")
    public String twitter;
    @SerializedName("TermsURL")
    public String termsURL;
    @SerializedName("PrivacyURL")
    public String privacyURL;
    @SerializedName("BookingPointDeliveryUrl")
    public String bookingPointDeliveryUrl;
    @SerializedName("DriverOnboardingEnabled")
    public boolean driverOnboardingEnabled;
    @SerializedName("DriverOnboardingText")
    public String driverOnboardingText;
    @SerializedName("DriverOnboardingURL")
    public String driverOnboardingURL;

    // Map and area
    @SerializedName("DefaultLocation")
    public LatLng defaultLocation;
    @BlobField
    @SerializedName("MapStyle")
    public BlobPreference mapStyle;
    @SerializedName("NumberOfVehiclesOnMap")
    public int numberOfVehiclesOnMap = 10;
    @SerializedName("AndroidDirectionsAPIKey")
    public String androidDirectionsAPIKey;
    @SerializedName("AndroidEtaSource")
    public int androidEtaSource;
    @SerializedName("MaxDirectETABeforeAverage")
    public int maxDirectETABeforeAverage;
    @SerializedName("IgoMaxDirectETABeforeAverage")
    public int igoMaxDirectETABeforeAverage;
    @SerializedName("NationalApp")
    public boolean nationalApp;
    @SerializedName("NationalAppCitiesList")
    public List<String> nationalAppCitiesList;
    @SerializedName("AgentCoverage")
    public AgentCoverage agentCoverage;
    @SerializedName("AreaCodes")
    public Map<String, String> areaCodes = new HashMap<>();
    @SerializedName("AreaIds")
    public Map<String, String> areaIds = new HashMap<>();

    // Vehicles
    @SerializedName("VehicleSpecifications")
    public List<VehicleSpecifications> vehicleSpecifications = new ArrayList<>();
    @SerializedName("VehicleImage_0")
    public ImagePreference vehicleImage_0;
    @SerializedName("VehicleImage_1")
    public ImagePreference vehicleImage_1;
    @SerializedName("VehicleImage_2")
    public ImagePreference vehicleImage_2;
    @SerializedName("VehicleImage_3")
    public ImagePreference vehicleImage_3;
    @SerializedName("VehicleImage_4")
    public ImagePreference vehicleImage_4;
    @BlobField
    @SerializedName("VehicleMarkerIconZip")
    public BlobPreference vehicleMarkerIconZip;

    // Booking
    @SerializedName("AllowAddressEdit")
    public boolean allowAddressEdit;
    @SerializedName("CanAddVias")
    public Boolean canAddVias;
    @SerializedName("ForceConfirmPickupAddress")
    public boolean forceConfirmPickupAddress;
    @SerializedName("AlwaysEnableAccounts")
    public boolean alwaysEnableAccounts;
    @SerializedName("PromotionEnabled")
    public boolean promotionEnabled;
    @SerializedName("ShowBookingQuotes")
    public List<String> showBookingQuotes = new ArrayList<>();
    @SerializedName("ShowBookingConfirmationOnAsapBookings")
    public boolean showBookingConfirmationOnAsapBookings;
    @SerializedName("BookingConfirmationTimeout")
    public int bookingConfirmationTimeout;
    @SerializedName("FixedPriceInfo")
    public String fixedPriceInfo;
    @SerializedName("EstimatedPriceInfo")
    public String estimatedPriceInfo;
    @SerializedName("EstimatedPriceDecimalPlaces")
    public int estimatedPriceDecimalPlaces = 2;
    @SerializedName("EstimatedPriceRoundUpNearest")
    public float estimatedPriceRoundUpNearest;
    @SerializedName("EstimatedStartPercent")
    public float estimatedStartPercent;
    @SerializedName("EstimatedEndPercent")
    public float estimatedEndPercent;

    // Rating
    @SerializedName("RatingEnabled")
    public boolean ratingEnabled;
    @SerializedName("RatingOption1")
    public RatingOption ratingOption1;
    @SerializedName("RatingOption2")
    public RatingOption ratingOption2;
    @SerializedName("RatingOption3")
    public RatingOption ratingOption3;
    @SerializedName("RatingOption4")
    public RatingOption ratingOption4;
    @SerializedName("RatingOption5")
    public RatingOption ratingOption5;

    // Account and payment
    @SerializedName("TelephoneNumberValidationType")
    public String telephoneNumberValidationType = "SMS";
    @SerializedName("UserProfileImageWidth")
    public int userProfileImageWidth = 256;
    @SerializedName("UserProfileImageHeight")
    public int userProfileImageHeight = 256;
    @SerializedName("CreditCardProvider")
    public String creditCardProvider = "None";
    @SerializedName("CreditCardSecurityCheck")
    public String creditCardSecurityCheck = "None";
    @SerializedName("CreditCardCurrency")
    public String creditCardCurrency;
    @SerializedName("CreditCardRegistrationAmount")
    public double creditCardRegistrationAmount;
    @SerializedName("CustomCreditCardOptionalFields")
    public List<String> customCreditCardOptionalFields = new ArrayList<>();
    @SerializedName("PaymentDetails")
    public PaymentDetails paymentDetails = new PaymentDetails();
    @SerializedName("JudoId")
    public String judoId;
    @SerializedName("JudoToken")
    public String judoToken;
    @SerializedName("JudoSecret")
    public String judoSecret;
    @SerializedName("JudoSandbox")
    public boolean judoSandbox;
    @SerializedName("JudoAVSEnabled")
    public boolean judoAVSEnabled;
}
