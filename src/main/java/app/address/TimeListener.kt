package app.address

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar

/**
 * Takes the time of day picked for the pickup, keeping the day already shown, and lets the choice
 * be confirmed.
 */
class TimeListener(private val fragment: SelectPickupDateFragment) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        if (fragment.binding == null) return
        val cal = (fragment.pickupDate ?: Calendar.getInstance(fragment.bookingController.timeZone)).clone() as Calendar
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        fragment.dateSet = true
        fragment.updatePickupDisplay(cal)
    }
}
