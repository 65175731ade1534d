package com.ralvirex.premiumapp3.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@SuppressLint("SimpleDateFormat")
object DateUtility {

    fun formatDateTime(dateObject: Calendar): String? {
        // Z writes the numeric offset of the calendar's own time zone, such as +0100, after the
        // milliseconds.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK)
        dateFormat.timeZone = dateObject.timeZone
        return dateFormat.format(dateObject.time)
    }

    fun parseUtcDate(accountHistoryDate: String?): Date?{
        return try {
            if(accountHistoryDate != null) {
                // The input carries no offset, so it is read as UTC. Null or unparseable text
                // returns null, and other exceptions are not caught.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK)
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                simpleDateFormat.parse(accountHistoryDate)
            } else {
                null
            }
        } catch (e: ParseException) {
            null
        }
    }

    enum class DateStatus{
        YESTERDAY,TODAY, TOMORROW, PAST, WITHIN_7_DAYS, BEYOND_7_DAYS
    }
}
