package com.ralvirex.premiumapp3.ui.fragments

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.ralvirex.premiumapp3.utils.Utility

class EditorActionHandler(private val id: Int) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        // Id 0 takes the done action and id 1 the search action: it hides the keyboard and reports
        // the action as handled. Other actions return false so default handling continues.
        return when (id) {
            0 -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utility.hideKeyboard(v!!)
                    true
                } else {
                    false
                }
            }

            1 -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.hideKeyboard(v!!)
                    true
                } else {
                    false
                }
            }

            else -> throw NullPointerException()
        }
    }

    /**
     * These two shared instances are the only ones created here; any other id throws on the first
     * action.
     */
    companion object {
        // Keyboard: Hide on done press
        @JvmField
        val keyboardHideOnDone = EditorActionHandler(0)

        // Keyboard: Hide on search press
        @JvmField
        val keyboardHideOnSearch = EditorActionHandler(1)
    }
}
