package app.address

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar

/**
 * Takes the day picked for the pickup, keeping the time already shown, and lets the choice be
 * confirmed.
 */
class DatePickerListener(private val fragment: SelectPickupDateFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (fragment.binding == null) return
        // The date is copied so the shown one is untouched until updatePickupDisplay. With none
        // shown yet, it starts from now in the booking's time zone.
        val cal = (fragment.pickupDate ?: Calendar.getInstance(fragment.bookingController.timeZone)).clone() as Calendar
        // monthOfYear is zero-based, as Calendar expects. Hour and minute are kept.
        cal.set(year, monthOfYear, dayOfMonth)
        fragment.dateSet = true
        fragment.updatePickupDisplay(cal)
    }
}
