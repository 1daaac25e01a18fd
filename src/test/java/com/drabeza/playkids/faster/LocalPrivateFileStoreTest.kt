/*
 * Checks that values given to LocalPrivateFileStorePlugin.putString read back as null until save()
 * is called and are returned once it has been.
 */
package com.drabeza.playkids.faster

import com.drabeza.playkids.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LocalPrivateFileStoreTest : AppTest() {

    @Test
    fun savedValuesAreKept() {
        LocalPrivateFileStorePlugin.putString("island", "north")
        LocalPrivateFileStorePlugin.putString("level", "4")
        assertNull(LocalPrivateFileStorePlugin.getString("island"))
        LocalPrivateFileStorePlugin.save()
        assertEquals("north", LocalPrivateFileStorePlugin.getString("island"))
        assertEquals("4", LocalPrivateFileStorePlugin.getString("level"))
    }
}
