package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A card typed into the app's own card form, sent to the server (SaveCreditCard), which registers
 * it with its card gateway. The optional fields are left null when the form does not ask for them.
 */
class CustomCreditCardData : Serializable {
    /**
     * Gson by default leaves null fields out of the JSON, so unset optional fields are not sent.
     */
    @SerializedName("CreditCardNumber")
    var creditCardNumber: String? = null
    @SerializedName("CreditCardTypeName")
    var creditCardTypeName: String? = null
    /**
     * Month and year are text as typed; no format or range is checked here.
     */
    @SerializedName("ExpirationMonth")
    var expirationMonth: String? = null
    @SerializedName("ExpirationYear")
    var expirationYear: String? = null
    @SerializedName("CvcCode")
    var cvcCode: String? = null
    @SerializedName("Postcode")
    var postcode: String? = null
    @SerializedName("FirstName")
    var firstName: String? = null
    @SerializedName("LastName")
    var lastName: String? = null
    @SerializedName("Address1")
    var address1: String? = null
    @SerializedName("Address2")
    var address2: String? = null
    @SerializedName("City")
    var city: String? = null
    @SerializedName("CountryCode")
    var countryCode: String? = null
    @SerializedName("State")
    var state: String? = null
}
