/*
 * Keeps outgoing requests in a SQLite table so they can be sent later, highest priority first and
 * oldest first within a priority. One shared instance opens the writable database once through
 * RequestQueueDbHelper and turns each request body map into JSON with Moshi. queueAdd inserts a
 * row, and queuePeek reads the head row without removing it. The caller then deletes that row with
 * remove(id), while removeQueueLast drops the row at the opposite end and queueSize counts rows.
 * Every write goes through prepareForWrite, which on a SQLite error or stack overflow asks the
 * helper to delete the database and yields -1.
 */
package com.drabeza.faster.sdk.services.queue

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.drabeza.faster.sdk.analytics.model.requests.HttpMethod
import com.drabeza.faster.sdk.analytics.model.requests.Request
import com.drabeza.faster.sdk.analytics.model.requests.RequestPriority
import com.drabeza.faster.sdk.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.Date

/**
 * Column names shared by the insert, the queries and the delete clauses. priority holds the enum
 * name, which is read back, and priority_level holds its number, which is what every ORDER BY
 * uses.
 */
internal object RequestQueueContract {
    const val TABLE = "request_queue"
    const val COLUMN_ID = "_id"
    const val COLUMN_HTTP_METHOD = "http_method"
    const val COLUMN_PATH = "path"
    const val COLUMN_BODY = "body"
    const val COLUMN_PRIORITY = "priority"
    const val COLUMN_PRIORITY_LEVEL = "priority_level"
    const val COLUMN_CREATED_AT = "created_at"
}

internal class RequestQueueDbService private constructor(context: Context, moshi: Moshi) {
    /**
     * A single adapter for an untyped map writes the body and reads it back, so values come back
     * as Moshi's generic types, with numbers as Double.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any?>> =
            moshi.adapter<Map<String, Any?>>(Map::class.java)
    private val dbHelper: RequestQueueDbHelper
    private val db: SQLiteDatabase

    private fun handleSqlWriteError(error: Throwable) {
        Log.error("Write to SQLite failed. The database will be deleted :/", error)
        dbHelper.deleteDatabase()
    }

    /**
     * Returns the block's own result (a row id for insert, a row count for delete), or -1 when the
     * block throws SQLiteException or StackOverflowError. Any other exception passes through to
     * the caller.
     */
    private fun SQLiteDatabase.prepareForWrite(block: (SQLiteDatabase) -> Number): Number {
        var result: Number = -1
        try {
            result = block(this)
        } catch (sql: SQLiteException) {
            handleSqlWriteError(sql)
        } catch (soe: StackOverflowError) {
            handleSqlWriteError(soe)
        }
        // This result will be -1 if the write fails
        return result
    }

    companion object {
        /**
         * Lazily created and then reused; later getInstance calls ignore their context and moshi
         * arguments.
         */
        private var instance: RequestQueueDbService? = null

        /**
         * Synchronized so that two threads calling at once cannot open two helpers on the same
         * database.
         */
        @Synchronized
        fun getInstance(context: Context, moshi: Moshi): RequestQueueDbService {
            if (instance == null) {
                instance = RequestQueueDbService(context, moshi)
            }
            return instance!!
        }
    }

    /**
     * Runs after the property initializers above, so mapAdapter is ready. The writable database is
     * opened once here and kept for the object's lifetime.
     */
    init {
        dbHelper = RequestQueueDbHelper(context)
        db = dbHelper.writableDatabase
    }

    /**
     * Returns the new row id, or -1 when the insert fails, either through insert's own -1 or
     * through prepareForWrite. The created_at column holds epoch milliseconds.
     */
    internal fun queueAdd(request: Request): Long {
        val values = ContentValues()
        values.put(RequestQueueContract.COLUMN_HTTP_METHOD, request.method.name)
        values.put(RequestQueueContract.COLUMN_PATH, request.path)
        values.put(RequestQueueContract.COLUMN_BODY, mapAdapter.toJson(request.body))
        values.put(RequestQueueContract.COLUMN_PRIORITY, request.priority.name)
        values.put(RequestQueueContract.COLUMN_PRIORITY_LEVEL, request.priority.level)
        values.put(RequestQueueContract.COLUMN_CREATED_AT, request.createdAt.time)
        return db.prepareForWrite { it.insert(RequestQueueContract.TABLE, null, values) }.toLong()
    }

    internal fun queuePeek(): RequestRow? {
        val projection = arrayOf(
                RequestQueueContract.COLUMN_ID,
                RequestQueueContract.COLUMN_HTTP_METHOD,
                RequestQueueContract.COLUMN_PATH,
                RequestQueueContract.COLUMN_BODY,
                RequestQueueContract.COLUMN_PRIORITY,
                RequestQueueContract.COLUMN_PRIORITY_LEVEL,
                RequestQueueContract.COLUMN_CREATED_AT)

        // Highest level first, then oldest within a level. For example, rows (level 2, t=500),
        // (level 5, t=900) and (level 5, t=100) are peeked in the order t=100, t=900, t=500.
        val order = "${RequestQueueContract.COLUMN_PRIORITY_LEVEL} DESC, ${RequestQueueContract.COLUMN_CREATED_AT} ASC"
        // The limit of "1" reads only the head row.
        val cursor = db.query(
                RequestQueueContract.TABLE,
                projection,
                null,
                null,
                null,
                null,
                order,
                "1")

        // A bad row, such as one too big for the cursor window, an unknown enum name or unparsable
        // body JSON, is logged, dropped from the table and reported as null, so the next call reads
        // the request behind it.
        try {
            cursor.use {
                // An empty table falls through to return null, just as a bad row does.
                if (it.moveToFirst()) {
                    val id = it.getLong(it.getColumnIndex(RequestQueueContract.COLUMN_ID))
                    val httpMethod = it.getString(it.getColumnIndex(RequestQueueContract.COLUMN_HTTP_METHOD))
                    val path = it.getString(it.getColumnIndex(RequestQueueContract.COLUMN_PATH))
                    val body = it.getString(it.getColumnIndex(RequestQueueContract.COLUMN_BODY))
                    val priority = it.getString(it.getColumnIndex(RequestQueueContract.COLUMN_PRIORITY))
                    val createdAt = it.getLong(it.getColumnIndex(RequestQueueContract.COLUMN_CREATED_AT))

                    // The row stays in the table, so the caller must call remove(id) once it is
                    // handled, or the next peek returns the same request.
                    return RequestRow(
                            id,
                            Request(
                                    HttpMethod.valueOf(httpMethod),
                                    path,
                                    mapAdapter.fromJson(body),
                                    RequestPriority.valueOf(priority),
                                    Date(createdAt)
                            )
                    )
                }
            }
        } catch (e: Exception) {
            Log.error("Error while trying to use the db cursor", e)
            // The subquery picks the head row by the same ordering, because the bad row's id may
            // be exactly what failed to read. This runs after cursor.use has closed the cursor.
            db.prepareForWrite {
                it.delete(RequestQueueContract.TABLE, "${RequestQueueContract.COLUMN_ID} = (SELECT ${RequestQueueContract.COLUMN_ID} FROM ${RequestQueueContract.TABLE} ORDER BY $order LIMIT 1)", null)
            }
        }
        return null
    }

    internal fun queueSize(): Int {
        // count(*) always yields one row; the Long is narrowed to Int.
        val cursor = db.rawQuery("SELECT count(*) FROM ${RequestQueueContract.TABLE}", null)

        try {
            cursor.use {
                if (it.moveToFirst()) {
                    return it.getLong(0).toInt()
                }
            }
        } catch (e: Exception) {
            Log.error("Error while trying to use the db cursor", e)
        }

        // 0 means either an empty table or a failed cursor read.
        return 0
    }

    /**
     * True only if a row with this id existed and was deleted. No match gives 0 and a failed write
     * gives -1, and both give false.
     */
    internal fun remove(requestId: Long): Boolean {
        val selection = "${RequestQueueContract.COLUMN_ID} = ?"
        val selectionArgs = arrayOf(requestId.toString())
        return db.prepareForWrite {
            it.delete(
                    RequestQueueContract.TABLE,
                    selection,
                    selectionArgs)
        }.toInt() > 0
    }

    /**
     * Deletes the row that queuePeek would reach last: lowest level, newest within it. With the
     * rows above, (level 2, t=500) is the one removed.
     */
    internal fun removeQueueLast() {
        val projection = arrayOf(
                RequestQueueContract.COLUMN_ID,
                RequestQueueContract.COLUMN_PRIORITY_LEVEL,
                RequestQueueContract.COLUMN_CREATED_AT)

        val cursor = db.query(
                RequestQueueContract.TABLE,
                projection,
                null,
                null,
                null,
                null,
                "${RequestQueueContract.COLUMN_PRIORITY_LEVEL} ASC, ${RequestQueueContract.COLUMN_CREATED_AT} DESC",
                "1")

        // Stays null if the table is empty or the read fails, so nothing is deleted.
        var id: Long? = null
        try {
            cursor.use {
                id = if (it.moveToFirst()) it.getLong(it.getColumnIndex(RequestQueueContract.COLUMN_ID)) else null
            }
        } catch (e: Exception) {
            Log.error("Error while trying to use the db cursor", e)
        }

        // The delete runs after the cursor has been closed
        id?.let {
            val selection = "${RequestQueueContract.COLUMN_ID} = ?"
            val selectionArgs = arrayOf(it.toString())
            db.prepareForWrite { database ->
                database.delete(
                        RequestQueueContract.TABLE,
                        selection,
                        selectionArgs)
            }
        }
    }
}
