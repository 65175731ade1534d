// Stand-in for the myPOS checkout SDK's stored card (not served): the token of a card myPOS keeps for the
// merchant, with what is shown of the card. StoreCardActivity returns it as the extra "stored_card".
package com.mypos.mobilepaymentssdk

import android.os.Parcel
import android.os.Parcelable

class StoredCard(
    val cardToken: String,
    val cardType: String,
    val lastFourDigits: String,
    val expiryDate: String,
    val customName: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardToken)
        dest.writeString(cardType)
        dest.writeString(lastFourDigits)
        dest.writeString(expiryDate)
        dest.writeString(customName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoredCard> {
            override fun createFromParcel(source: Parcel) = StoredCard(source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!, source.readString())

            override fun newArray(size: Int) = arrayOfNulls<StoredCard>(size)
        }
    }
}
