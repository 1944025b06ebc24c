/*
 * Checks that AppUtil names a picked PDF from either a file uri or a content provider's
 * display-name column. It also checks that permissionNotGranted accepts only a granted first
 * result.
 */
package com.syrano.simplepdfsplitter.shared

import android.content.pm.PackageManager
import android.net.Uri
import com.syrano.simplepdfsplitter.NameCursor
import com.syrano.simplepdfsplitter.data.PdfInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUtilTest {
    @Test
    fun pdfFileInfoNamesFileAndContentUris() {
        val context = RuntimeEnvironment.getApplication()
        // A file uri needs no cursor, since the name comes from the path.
        assertEquals("report.pdf", AppUtil.getPdfFileInfo(context, Uri.parse("file:///sdcard/Download/report.pdf")).fileName)
        val uri = Uri.parse("content://docs/document/7")
        shadowOf(context.contentResolver).setCursor(uri, NameCursor("picked.pdf"))
        // For a content uri, the name is read from the provider cursor's display-name row.
        assertEquals(PdfInfo("picked.pdf", uri), AppUtil.getPdfFileInfo(context, uri))
    }

    @Test
    fun onlyAGrantedFirstResultIsGranted() {
        // An empty result array counts as not granted.
        assertTrue(AppUtil.permissionNotGranted(IntArray(0)))
        assertTrue(AppUtil.permissionNotGranted(intArrayOf(PackageManager.PERMISSION_DENIED)))
        assertFalse(AppUtil.permissionNotGranted(intArrayOf(PackageManager.PERMISSION_GRANTED)))
    }
}
