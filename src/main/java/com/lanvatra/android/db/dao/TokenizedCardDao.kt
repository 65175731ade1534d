package com.lanvatra.android.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanvatra.android.db.entity.TokenizedCardEntity

/**
 * The saved card tokens; TokenizedCardDao_Impl runs the queries.
 */
@Dao
interface TokenizedCardDao {
    @Query("SELECT * from tokenized_card ORDER BY timestamp ASC")
    suspend fun getAllSortedByDateAdded(): List<TokenizedCardEntity>

    /**
     * Room stores booleans as 1 and 0, so DESC puts the default card first; the rest have no set
     * order.
     */
    @Query("SELECT * from tokenized_card ORDER BY isDefault DESC")
    fun getAllSortedByIsDefaultSync(): LiveData<List<TokenizedCardEntity>>

    @Query("SELECT * FROM tokenized_card WHERE id = :id LIMIT 1")
    suspend fun getWithId(id: Int): TokenizedCardEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(card: TokenizedCardEntity)

    @Query("DELETE FROM tokenized_card WHERE id = :id")
    suspend fun deleteWithId(id: Int)

    @Query("UPDATE tokenized_card SET isLastUsed = 0")
    suspend fun updateAllLastUsedToFalse()

    /**
     * This clears the flag on every row, so a card saved with it set afterwards is the only
     * default.
     */
    @Query("UPDATE tokenized_card SET isDefault = 0")
    suspend fun updateAllIsDefaultToFalse()
}
