// Stand-in for the card gateway SDK's (Judo-style) JudoApiServiceFactory. The card gateway is a billing service
// that can't be reached here, so the service it makes answers on the spot: a card that is not well formed is
// refused (Failure 400), a well formed one is declined (a receipt without card token), unless a test's own
// call setApproving(true) makes it approve (a receipt with a new card token). Only after a test's own call
// setAsking3dSecure(true) does it answer a well formed card with a receipt asking for 3-D Secure (the bank page's
// acsUrl, md and paReq) and remember it; completing 3-D Secure for that receipt then approves or declines as above,
// and for any other receipt finds no such transaction (Failure 404).
package com.lanvatra.android.api.factory

import android.content.Context
import com.lanvatra.android.Judo
import com.lanvatra.android.api.JudoApiService
import com.lanvatra.android.api.model.request.RegisterCardRequest
import com.lanvatra.android.api.model.response.CardToken
import com.lanvatra.android.api.model.response.CardVerificationResult
import com.lanvatra.android.api.model.response.Consumer
import com.lanvatra.android.api.model.response.JudoApiCallResult
import com.lanvatra.android.api.model.response.Receipt
import com.lanvatra.android.model.CardNetwork
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.security.SecureRandom
import java.util.Calendar
import java.util.UUID

object JudoApiServiceFactory {
    @Volatile
    private var approving = false

    /** For tests: makes the gateway approve well formed cards (true) or decline them again (false). */
    @JvmStatic
    fun setApproving(approve: Boolean) {
        approving = approve
    }

    @Volatile
    private var asking3dSecure = false
    private val awaiting3dSecure = java.util.concurrent.ConcurrentHashMap<String, RegisterCardRequest>()

    /** For tests: makes the gateway ask for 3-D Secure on well formed cards (true) or not again (false). */
    @JvmStatic
    fun setAsking3dSecure(ask: Boolean) {
        asking3dSecure = ask
    }

    /**
     * The context is ignored here; every service answers in this process instead of over the
     * network.
     */
    @JvmStatic
    fun createApiService(context: Context, judo: Judo): JudoApiService = Gateway(judo)

    private class Gateway(private val judo: Judo) : JudoApiService {
        private val random = SecureRandom()

        override fun registerCard(request: RegisterCardRequest): Call<JudoApiCallResult<Receipt>> = LocalCall("transactions/registercard") {
            val problem = invalidCard(request)
            if (problem != null) return@LocalCall JudoApiCallResult.Failure(400, problem)
            val receiptId = (1 + random.nextInt(999_999_999)).toString()
            if (asking3dSecure) {
                awaiting3dSecure[receiptId] = request
                return@LocalCall JudoApiCallResult.Success(Receipt(receiptId, request.yourPaymentReference, "Register", "Requires 3D Secure",
                    "Issuer authentication required", judo.judoId, request.amount, request.currency, null, null,
                    acsUrl = "https://acs.bank.invalid/3ds", md = UUID.randomUUID().toString(), paReq = "PaReq-$receiptId"))
            }
            answer(request, receiptId)
        }

        private fun answer(request: RegisterCardRequest, receiptId: String): JudoApiCallResult<Receipt> {
            val approved = approving
            return JudoApiCallResult.Success(Receipt(
                receiptId = receiptId,
                yourPaymentReference = request.yourPaymentReference,
                type = "Register",
                result = if (approved) "Success" else "Declined",
                message = if (approved) "AuthCode: " + (100000 + random.nextInt(900000)) else "Card declined",
                judoId = judo.judoId,
                amount = request.amount,
                currency = request.currency,
                cardDetails = if (approved) CardToken(UUID.randomUUID().toString().replace("-", ""),
                    request.cardNumber.takeLast(4), request.expiryDate.replace("/", ""), network(request.cardNumber).name) else null,
                consumer = if (approved) Consumer(UUID.randomUUID().toString().replace("-", ""), request.yourConsumerReference) else null))
        }

        override fun complete3dSecure(receiptId: String, result: CardVerificationResult): Call<JudoApiCallResult<Receipt>> =
            LocalCall("transactions/$receiptId") {
                val request = awaiting3dSecure.remove(receiptId)
                if (request == null) JudoApiCallResult.Failure(404, "No transaction $receiptId is waiting for 3-D Secure")
                else answer(request, receiptId)
            }

        private fun invalidCard(request: RegisterCardRequest): String? {
            val number = request.cardNumber
            if (!number.matches(Regex("\\d{12,19}")) || !luhn(number)) return "Sorry, but the card number you've entered is invalid"
            val expiry = Regex("(\\d{2})/(\\d{2})").matchEntire(request.expiryDate) ?: return "Sorry, but the expiry date you've entered is invalid"
            val month = expiry.groupValues[1].toInt()
            val year = 2000 + expiry.groupValues[2].toInt()
            val now = Calendar.getInstance()
            if (month !in 1..12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                return "Sorry, but the card has expired or the expiry date is invalid"
            }
            if (!request.cv2.matches(Regex("\\d{3,4}"))) return "Sorry, but the security code you've entered is invalid"
            return null
        }

        private fun luhn(number: String): Boolean {
            var sum = 0
            number.reversed().forEachIndexed { i, c ->
                val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
                sum += if (d > 9) d - 9 else d
            }
            return sum % 10 == 0
        }

        private fun network(number: String) = when {
            number.startsWith("4") -> CardNetwork.VISA
            number.take(2).toInt() in 51..55 || number.take(4).toInt() in 2221..2720 -> CardNetwork.MASTERCARD
            number.startsWith("34") || number.startsWith("37") -> CardNetwork.AMEX
            number.startsWith("50") || number.take(2).toInt() in 56..69 -> CardNetwork.MAESTRO
            number.startsWith("6011") || number.startsWith("65") -> CardNetwork.DISCOVER
            number.startsWith("35") -> CardNetwork.JCB
            number.startsWith("36") || number.startsWith("38") || number.startsWith("30") -> CardNetwork.DINERS_CLUB
            number.startsWith("62") -> CardNetwork.CHINA_UNION_PAY
            else -> CardNetwork.OTHER
        }
    }

    /** A Retrofit call answered in this process, on a worker thread when enqueued. */
    private class LocalCall<T : Any>(private val path: String, private val answer: () -> T) : Call<T> {
        @Volatile
        private var executed = false
        @Volatile
        private var canceled = false

        override fun execute(): Response<T> {
            check(!executed) { "Already executed." }
            executed = true
            // A call canceled before this still answers here; Retrofit would throw
            // IOException("Canceled").
            return Response.success(answer())
        }

        override fun enqueue(callback: Callback<T>) {
            check(!executed) { "Already executed." }
            executed = true
            // Callbacks run on this worker thread; Retrofit on Android calls them on the main
            // thread.
            Thread {
                val response = try {
                    Response.success(answer())
                } catch (e: Exception) {
                    callback.onFailure(this, e)
                    return@Thread
                }
                if (canceled) callback.onFailure(this, java.io.IOException("Canceled")) else callback.onResponse(this, response)
            }.start()
        }

        override fun isExecuted() = executed

        override fun cancel() {
            canceled = true
        }

        override fun isCanceled() = canceled

        override fun clone(): Call<T> = LocalCall(path, answer)

        override fun request(): Request = Request.Builder().url("https://gateway.invalid/$path").build()

        override fun timeout(): Timeout = Timeout.NONE
    }
}
