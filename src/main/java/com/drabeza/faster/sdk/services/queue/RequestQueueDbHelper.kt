/*
 * Creates the request queue table the first time the database opens. When DATABASE_VERSION is
 * raised, it drops the table and creates it again, so queued rows do not survive an upgrade.
 */
package com.drabeza.faster.sdk.services.queue

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the database that holds RequestQueueContract's table.
 */
internal class RequestQueueDbHelper(private val context: Context)
    : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT never reuses a deleted id, so row ids keep growing; body is the only
        // column that may be null.
        db.execSQL("""
            CREATE TABLE ${RequestQueueContract.TABLE} (
                ${RequestQueueContract.COLUMN_ID} INTEGER PRIMARY KEY AUTOINCREMENT,
                ${RequestQueueContract.COLUMN_HTTP_METHOD} TEXT NOT NULL,
                ${RequestQueueContract.COLUMN_PATH} TEXT NOT NULL,
                ${RequestQueueContract.COLUMN_BODY} TEXT,
                ${RequestQueueContract.COLUMN_PRIORITY} TEXT NOT NULL,
                ${RequestQueueContract.COLUMN_PRIORITY_LEVEL} INTEGER NOT NULL,
                ${RequestQueueContract.COLUMN_CREATED_AT} INTEGER NOT NULL
            )
        """.trimIndent())
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Dropping the table first lets onCreate run unchanged; every queued request is lost with
        // the table.
        db.execSQL("DROP TABLE IF EXISTS ${RequestQueueContract.TABLE}")
        onCreate(db)
    }

    /**
     * Deletes the database file; the queued requests are lost.
     */
    fun deleteDatabase() {
        context.deleteDatabase(DATABASE_NAME)
    }

    companion object {
        private const val DATABASE_NAME = "faster_request_queue.db"
        /**
         * Raising this value makes onUpgrade run on the next open, which empties the queue.
         */
        private const val DATABASE_VERSION = 1
    }
}
