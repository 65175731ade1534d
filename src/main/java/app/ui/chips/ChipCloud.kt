package app.ui.chips

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * A wrapping row of toggle chips; any number of them may be selected. Each tap toggles its chip
 * and tells the listener the chip's index.
 */
class ChipCloud @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlexboxLayout(context, attrs) {

    private var listener: ChipSelectionListener? = null
    private var selectedColor = Color.DKGRAY
    private var unselectedColor = Color.LTGRAY

    init {
        // Chips flow onto new rows when a row is full instead of being clipped on one line.
        flexWrap = FlexWrap.WRAP
    }

    fun setChipListener(listener: ChipSelectionListener?) {
        this.listener = listener
    }

    /**
     * Repaints chips already added. Chips added later read this field when they are painted.
     */
    fun setSelectedColor(color: Int) {
        selectedColor = color
        refreshChips()
    }

    fun setUnselectedColor(color: Int) {
        unselectedColor = color
        refreshChips()
    }

    /**
     * A chip added already selected is reported at once, so set the listener first if it should
     * hear that.
     */
    fun addChip(label: String, selected: Boolean) {
        val chip = TextView(context)
        val padding = dp(12f)
        chip.setPadding(padding, dp(6f), padding, dp(6f))
        chip.text = label
        chip.textSize = 14f
        chip.isSelected = selected
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(dp(4f), dp(4f), dp(4f), dp(4f))
        chip.setOnClickListener {
            chip.isSelected = !chip.isSelected
            paintChip(chip)
            // Looked up at tap time, so the index follows the chip if earlier children are
            // removed.
            val index = indexOfChild(chip)
            if (chip.isSelected) listener?.chipSelected(index) else listener?.chipDeselected(index)
        }
        paintChip(chip)
        addView(chip, params)
        // The chip just added sits last, at childCount - 1.
        if (selected) listener?.chipSelected(childCount - 1)
    }

    /** False for an index with no chip. */
    fun isChipSelected(index: Int): Boolean = index in 0 until childCount && getChildAt(index).isSelected

    /**
     * Casts every child to TextView, so only chips from addChip belong in this layout.
     */
    private fun refreshChips() {
        for (i in 0 until childCount) paintChip(getChildAt(i) as TextView)
    }

    private fun paintChip(chip: TextView) {
        chip.background = GradientDrawable().apply {
            cornerRadius = dp(16f).toFloat()
            setColor(if (chip.isSelected) selectedColor else unselectedColor)
        }
        chip.setTextColor(if (chip.isSelected) Color.WHITE else Color.BLACK)
    }

    /**
     * Truncates towards zero: 12dp at density 2.0 gives 24 px, and 4dp at 0.75 gives 3.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
