package com.lanvatra.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvatra.android.model.CardNetwork
import com.lanvatra.android.ui.editcard.CardPattern
import java.util.Date

/**
 * A saved card token, one row of `tokenized_card`. An id of 0 makes the insert pick a new row id.
 */
@Entity(tableName = "tokenized_card")
data class TokenizedCardEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val pattern: CardPattern?,
    val token: String?,
    val isDefault: Boolean = false,
    val title: String?,
    val expireDate: String?,
    val ending: String?,
    val network: CardNetwork?,
    val timestamp: Date = Date(),
    val isLastUsed: Boolean = false
)
