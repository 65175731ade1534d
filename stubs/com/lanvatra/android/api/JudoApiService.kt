// Stand-in for the card gateway SDK's (Judo-style) JudoApiService: the gateway's card calls, as Retrofit calls.
package com.lanvatra.android.api

import com.lanvatra.android.api.model.request.RegisterCardRequest
import com.lanvatra.android.api.model.response.CardVerificationResult
import com.lanvatra.android.api.model.response.JudoApiCallResult
import com.lanvatra.android.api.model.response.Receipt
import retrofit2.Call

interface JudoApiService {
    fun registerCard(request: RegisterCardRequest): Call<JudoApiCallResult<Receipt>>

    fun complete3dSecure(receiptId: String, result: CardVerificationResult): Call<JudoApiCallResult<Receipt>>
}
