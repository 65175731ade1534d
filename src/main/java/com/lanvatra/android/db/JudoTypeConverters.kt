package com.lanvatra.android.db

import androidx.room.TypeConverter
import com.lanvatra.android.model.CardNetwork
import com.lanvatra.android.ui.editcard.CardPattern
import java.util.Date

/**
 * Stores card patterns and networks by name and dates as epoch milliseconds.
 */
class JudoTypeConverters {
    @TypeConverter
    fun fromCardPatternToString(pattern: CardPattern?): String? = pattern?.name

    /**
     * valueOf throws for a stored name that is no longer a constant, so renaming one breaks saved
     * rows.
     */
    @TypeConverter
    fun fromStringToCardPattern(value: String?): CardPattern? = value?.let { CardPattern.valueOf(it) }

    @TypeConverter
    fun networkToString(network: CardNetwork?): String? = network?.name

    /**
     * The same rule applies to CardNetwork names.
     */
    @TypeConverter
    fun fromString(value: String?): CardNetwork? = value?.let { CardNetwork.valueOf(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date): Long = date.time

    @TypeConverter
    fun fromTimestamp(value: Long): Date = Date(value)
}
