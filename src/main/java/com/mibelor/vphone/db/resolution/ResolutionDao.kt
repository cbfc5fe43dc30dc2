/*
 * Data access for resolution_info. Insert replaces any row with the same primary key, and getById
 * returns null when no row has that id.
 */
package com.mibelor.vphone.db.resolution

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralmemex.xmaster.db.entity.ResolutionBean

@Dao
interface ResolutionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg infoEntity: ResolutionBean?)

    @Query("DELETE FROM resolution_info WHERE id IS :id")
    fun deleteById(id: Int)

    @Query("SELECT * FROM resolution_info")
    fun getAll(): MutableList<ResolutionBean>

    @Query("SELECT COUNT(*) FROM resolution_info")
    fun count(): Int

    @Query("SELECT * FROM resolution_info WHERE id IS :id LIMIT 1")
    fun getById(id: Int): ResolutionBean?
}
