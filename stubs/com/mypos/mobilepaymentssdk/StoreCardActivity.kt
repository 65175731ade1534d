// Stand-in for the myPOS checkout SDK's StoreCardActivity (not served): a form for a card to store with myPOS,
// verified by a small payment ("verification_amount"). myPOS is a billing service that can't be reached here,
// so a well formed card is declined (RESULT_OK, "status" STATUS_DECLINED) unless a test's own call
// setApproving(true) makes it approve ("status" STATUS_SUCCESS = 0 and the card as "stored_card").
// Back gives RESULT_CANCELED; a configuration without store, wallet or keys gives STATUS_CONFIGURATION_ERROR.
// Declare it in the app's manifest: <activity android:name="com.mypos.mobilepaymentssdk.StoreCardActivity"/>.
package com.mypos.mobilepaymentssdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar
import java.util.UUID

class StoreCardActivity : Activity() {
    private lateinit var number: EditText
    private lateinit var expiry: EditText
    private lateinit var cvc: EditText
    private var name: EditText? = null
    private lateinit var error: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val configuration = MyPosConfiguration.getInstance()
        if (!configuration.isComplete) {
            finishWith(STATUS_CONFIGURATION_ERROR, null)
            return
        }
        title = if (MyPosConfiguration.isSandbox) "myPOS (sandbox)" else "myPOS"
        val padding = (16 * resources.displayMetrics.density).toInt()
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val amount = intent.getDoubleExtra("verification_amount", 0.0)
        form.addView(TextView(this).apply {
            text = String.format("A payment of %.2f %s checks the card and is refunded.", amount, configuration.currency.orEmpty())
        })
        number = field(form, "Card number", InputType.TYPE_CLASS_NUMBER)
        expiry = field(form, "MM/YY", InputType.TYPE_CLASS_DATETIME)
        cvc = field(form, "CVC", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        if (!intent.getBooleanExtra("without_custom_name", false)) {
            name = field(form, "Card name", InputType.TYPE_CLASS_TEXT)
        }
        error = TextView(this).apply { setTextColor(0xffd32f2f.toInt()) }
        form.addView(error)
        form.addView(Button(this).apply {
            text = "Store card"
            setOnClickListener { storeCard() }
        })
        setContentView(form)
    }

    private fun field(form: LinearLayout, hint: String, type: Int) = EditText(this).also {
        it.hint = hint
        it.inputType = type
        form.addView(it)
    }

    private fun storeCard() {
        val digits = number.text.toString().filter { it.isDigit() }
        val date = Regex("(\\d{2})/(\\d{2})").matchEntire(expiry.text.toString().trim())
        val now = Calendar.getInstance()
        error.text = when {
            digits.length !in 12..19 || !luhn(digits) -> "Invalid card number"
            date == null || date.groupValues[1].toInt() !in 1..12 ||
                (2000 + date.groupValues[2].toInt()) * 12 + date.groupValues[1].toInt() <
                now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 -> "Invalid expiry date"
            !cvc.text.toString().matches(Regex("\\d{3,4}")) -> "Invalid CVC"
            else -> {
                if (approving) {
                    finishWith(STATUS_SUCCESS, StoredCard(UUID.randomUUID().toString(), cardType(digits), digits.takeLast(4),
                        expiry.text.toString().trim(), name?.text?.toString()?.takeIf { it.isNotBlank() }))
                } else {
                    finishWith(STATUS_DECLINED, null)
                }
                return
            }
        }
    }

    private fun finishWith(status: Int, card: StoredCard?) {
        setResult(RESULT_OK, Intent().putExtra("status", status).apply { if (card != null) putExtra("stored_card", card) })
        finish()
    }

    private fun luhn(digits: String): Boolean = digits.reversed().mapIndexed { i, c ->
        val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
        if (d > 9) d - 9 else d
    }.sum() % 10 == 0

    private fun cardType(digits: String) = when {
        digits.startsWith("4") -> "VISA"
        digits.take(2).toInt() in 51..55 || digits.take(4).toInt() in 2221..2720 -> "MASTERCARD"
        digits.startsWith("50") || digits.take(2).toInt() in 56..69 -> "MAESTRO"
        digits.startsWith("34") || digits.startsWith("37") -> "AMEX"
        else -> "OTHER"
    }

    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_DECLINED = 1
        const val STATUS_CONFIGURATION_ERROR = 2

        @Volatile
        private var approving = false

        /** For tests: makes myPOS approve well formed cards (true) or decline them again (false). */
        @JvmStatic
        fun setApproving(approve: Boolean) {
            approving = approve
        }
    }
}
