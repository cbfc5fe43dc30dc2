/*
 * The Room database holds the ResolutionBean table at schema version 2. It is built lazily as a
 * single shared instance in the file "virtual_phone", with a migration from version 1.
 */
package com.mibelor.vphone.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.mibelor.vphone.db.resolution.ResolutionDao
import com.ralmemex.xmaster.db.entity.ResolutionBean

@Database(entities = [ResolutionBean::class],version = 2)
abstract class AppDatabase : RoomDatabase() {

    companion object {

        /**
         * Set only inside the synchronized getDatabase, so concurrent first calls build a single
         * instance.
         */
        private var instance: AppDatabase? = null

        private val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps the migration harmless if the table is already there; the
                // columns must match ResolutionBean or Room's schema check fails after migrating.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'resolution_info'('id' INTEGER NOT NULL, 'width' INTEGER NOT NULL, 'height' INTEGER NOT NULL, 'dpi' INTEGER NOT NULL, PRIMARY KEY ('id'))")
            }
        }

        fun getMigration(): Migration {
            return migration1To2
        }

        @Synchronized
        fun getDatabase(context: Context): AppDatabase {
            if (instance == null) {
                // The application context is used so the cached instance holds no activity.
                instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "virtual_phone")
                        .addCallback(AppDatabaseCallback())
                        .addMigrations(getMigration())
                        .build()
            }

            return instance!!
        }


    }

    class AppDatabaseCallback : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
        }
    }

    abstract fun resolutionDao(): ResolutionDao


}
