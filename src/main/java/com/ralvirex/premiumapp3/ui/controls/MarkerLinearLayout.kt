package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The tappable marker of a stop label over the map: a plain LinearLayout.
 */
class MarkerLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
