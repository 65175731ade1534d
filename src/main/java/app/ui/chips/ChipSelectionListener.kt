package app.ui.chips

/**
 * Told by ChipCloud when the user selects or deselects the chip at an index.
 */
interface ChipSelectionListener {
    /**
     * index is the chip's child position in ChipCloud at the time of the call.
     */
    fun chipSelected(index: Int)

    fun chipDeselected(index: Int)
}
