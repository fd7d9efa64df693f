/*
 * Room database stored as main.db, exposing JobRepository as its DAO; each create call builds a
 * new database object.
 */
package com.hk.synovel.media.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.jobdata.JobRepository

abstract class MainDatabase : RoomDatabase() {
    abstract fun getDao(): JobRepository

    companion object {
        @JvmStatic
        fun create(context: Context): MainDatabase =
            Room.databaseBuilder(context, MainDatabase::class.java, "main.db").build()
    }
}
