/*
 * Gives callers one object for the resolution table of the app database: listing, inserting,
 * fetching by id, deleting by id and counting. Each method passes straight through to
 * ResolutionDao.
 */
package com.ralmemex.xmaster.common

import android.content.Context
import com.mibelor.vphone.db.AppDatabase
import com.mibelor.vphone.db.resolution.ResolutionDao
import com.ralmemex.xmaster.db.entity.ResolutionBean

class ResolutionRepository(private val context: Context) {
    /**
     * The DAO is fetched once, when the repository is constructed.
     */
    private val resolutionDao: ResolutionDao = AppDatabase.getDatabase(this.context).resolutionDao()

    /**
     * 获取分辨率列表
     */
    fun getAll(): List<ResolutionBean> {
        return resolutionDao.getAll()
    }

    fun insert(vararg resolutions: ResolutionBean) {
        resolutionDao.insert(*resolutions)
    }

    fun getById(id: Int): ResolutionBean? {
        return resolutionDao.getById(id)
    }


    fun deleteById(id: Int) {
        resolutionDao.deleteById(id)
    }


    fun count(): Int {
        return resolutionDao.count()
    }
}
