/*
 * Checks which store StorageService picks for StorageType.BACKUP under each device condition: with
 * the DISALLOW_MODIFY_ACCOUNTS restriction and no storage permission it uses internal files, with
 * read and write permission the public external directory, and without the restriction the backup
 * store, whose put schedules a backup. newStorage calls the private constructor, so each instance
 * is built under the conditions set just before it.
 */
package com.drabeza.faster.sdk.services.storage

import android.Manifest
import android.app.backup.BackupManager
import android.content.Context
import android.os.Environment
import android.os.Process
import android.os.UserManager
import com.drabeza.playkids.AppTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

class StorageServiceTest : AppTest() {

    /** A storage service as the process's first getInstance builds it, under the conditions the test has set. */
    private fun newStorage(context: Context) = StorageService::class.java.getDeclaredConstructor(Context::class.java)
        .apply { isAccessible = true }.newInstance(context)

    @Test
    @Suppress("DEPRECATION")
    fun backupFallsBackToExternalThenInternal() {
        val context = host.activity().application
        val users = shadowOf(context.getSystemService(UserManager::class.java))
        users.setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_MODIFY_ACCOUNTS, true)
        // External storage is mounted from here on, so only the permissions decide between
        // internal and external.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val internalOnly = newStorage(context)
        assertTrue(internalOnly.take(StorageType.BACKUP) is InternalStorageService)
        internalOnly.put(StorageType.BACKUP, "k", "inside")
        // Internal storage writes the value to a file named by the key in filesDir.
        assertEquals("inside", File(context.filesDir, "k").readText())

        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val external = newStorage(context)
        assertTrue(external.take(StorageType.BACKUP) is ExternalStorageService)
        external.put(StorageType.BACKUP, "k", "outside")
        // External storage writes under the Faster public directory, in a folder named after the
        // package.
        assertEquals("outside", File(Environment.getExternalStoragePublicDirectory("Faster"), "${context.packageName}/k").readText())

        users.setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_MODIFY_ACCOUNTS, false)
        val backup = newStorage(context)
        assertTrue(backup.take(StorageType.BACKUP) is BackupStorageService)
        // a change to the backup data schedules a backup, also once the garbage collector has run
        val changes = shadowOf(BackupManager(context))
        val before = changes.dataChangedCount
        System.gc()
        backup.put(StorageType.BACKUP, "k", "backed up")
        assertEquals(before + 1, changes.dataChangedCount)
    }
}
