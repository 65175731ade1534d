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

    @JvmStatic
    fun parseUtcDate(utcDate: String?): Date?{
        return try {
            if(utcDate != null) {
                // The input carries no offset, so it is read as UTC. Null or unparseable text
                // returns null, and other exceptions are not caught.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK)
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                simpleDateFormat.parse(utcDate)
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

    // A pickup less than this many minutes ahead is booked as soon as possible.
    const val ASAP_MINUTES = 15

    /** Whether a pickup time means as soon as possible: none, or less than ASAP_MINUTES ahead. */
    @JvmStatic
    fun isAsap(time: Calendar?): Boolean {
        if (time == null) return true
        val earliest = Calendar.getInstance()
        earliest.add(Calendar.MINUTE, ASAP_MINUTES)
        return time.before(earliest)
    }

    /** The date as a calendar in the time zone (the device's when null). */
    @JvmStatic
    fun toCalendar(date: Date?, timeZone: TimeZone?): Calendar {
        val calendar = Calendar.getInstance(timeZone ?: TimeZone.getDefault())
        if (date != null) calendar.time = date
        return calendar
    }

    private fun format(pattern: String, time: Calendar?, timeZone: TimeZone?): String {
        if (time == null) return ""
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.timeZone = timeZone ?: time.timeZone
        return format.format(time.time)
    }

    /** The time of day, e.g. "14:05", in the time zone (the calendar's own when null). */
    @JvmStatic
    fun formatTime(time: Calendar?, timeZone: TimeZone?): String = format("HH:mm", time, timeZone)

    /** The date, e.g. "Tue 5 March". */
    @JvmStatic
    fun formatDate(time: Calendar?, timeZone: TimeZone?): String = format("EEE d MMMM", time, timeZone)

    /** Date and time in full, e.g. "5 March 2026, 14:05". */
    @JvmStatic
    fun formatFullDateTime(time: Calendar?, timeZone: TimeZone?): String = format("d MMMM yyyy, HH:mm", time, timeZone)

    /** Date and time for a button, e.g. "Tue 5 Mar, 14:05". */
    @JvmStatic
    fun formatShortDateTime(time: Calendar?, timeZone: TimeZone?): String = format("EEE d MMM, HH:mm", time, timeZone)
}
