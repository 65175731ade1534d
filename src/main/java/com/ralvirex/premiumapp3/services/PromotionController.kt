/*
 * Reacts to best-offer search results that are flagged as promotion checks, and turns each one
 * into a SearchBestOfferResponse carrying either success or a user-facing message. It registers
 * itself on the app EventBus when first accessed, so results only arrive after something has
 * touched this object. On any failure it clears the promotion code held by the booking controller,
 * so the booking no longer carries a rejected code.
 */
package com.ralvirex.premiumapp3.services

import android.os.AsyncTask
import app.events.EventBus
import app.model.SearchBestOfferResponse
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp
import com.ralvirex.premiumapp3.utils.Tasks
import com.caronaapp.rs.R
import org.greenrobot.eventbus.Subscribe

object PromotionController {
    /**
     * Resolved on first use, so the booking controller singleton is not fetched until a failure
     * needs to clear its code.
     */
    val bookingController by lazy { BookingController.getInstance() }

    var searchTask: AsyncTask<Void, Void, Tasks.Result<SearchBestOfferPapp>>? = null
    var promotionCode: String? = null

    init {
        EventBus.register(this)
    }

    @Subscribe
    fun handleSearchBestOfferPapp(searchBestOfferPapp: SearchBestOfferPapp) {
        // Results that are not promotion checks are ignored.
        if (searchBestOfferPapp.isPromotion()) {
            val context = ApplicationInstance.instance!!

            when (searchBestOfferPapp.state) {
                Tasks.State.SUCCESS -> {
                    val contentFailureReason = searchBestOfferPapp.payload.content.failureReason

                    // A null or blank failure reason counts as acceptance, so the response carries
                    // no message and true.
                    if (contentFailureReason.isNullOrBlank()) {
                        SearchBestOfferResponse(null, true)
                    } else {
                        bookingController.promotionCode = null

                        val message: String
                        val contentFailureCode = searchBestOfferPapp.payload.content.failureCode
                        // Known failure codes pick a specific message; for example, 117 selects
                        // the already-used text. Any other code falls back to the generic unable
                        // message.
                        when (contentFailureCode.toInt()) {
                            70 -> message = context.getString(R.string.booking_screen_promotions_invalid_message)
                            115 -> message = context.getString(R.string.booking_screen_promotions_invalid_ended)
                            116 -> message = context.getString(R.string.booking_screen_promotions_invalid_datetime)
                            117 -> message = context.getString(R.string.booking_screen_promotions_invalid_used)
                            118 -> message = context.getString(R.string.booking_screen_promotions_invalid_area)
                            119 -> message = context.getString(R.string.booking_screen_promotions_invalid_accounts)
                            120 -> message = context.getString(R.string.booking_screen_promotions_invalid_igo)
                            else -> message = context.getString(R.string.booking_screen_promotions_unable_message)
                        }

                        SearchBestOfferResponse(message, false)
                    }
                }
                // No usable answer is treated as a failure. The code is cleared just as on
                // error, and no success is ever raised for it.
                Tasks.State.ERROR, Tasks.State.CANCEL -> {
                    bookingController.promotionCode = null

                    SearchBestOfferResponse(context.getString(R.string.booking_screen_promotions_unable_message), false)
                }
            }
        }
    }
}
