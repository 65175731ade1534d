// Stand-in for the card gateway SDK (Judo-style) CardVerificationModel: what the 3-D Secure page needs (the
// bank's ACS address, MD and PaReq) for one receipt; handed between screens as a Parcelable.
package com.lanvatra.android.model

import android.os.Parcel
import android.os.Parcelable

class CardVerificationModel(val receiptId: String, val md: String, val paReq: String, val acsUrl: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(receiptId)
        dest.writeString(md)
        dest.writeString(paReq)
        dest.writeString(acsUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardVerificationModel> {
            override fun createFromParcel(source: Parcel) =
                CardVerificationModel(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<CardVerificationModel>(size)
        }
    }
}
