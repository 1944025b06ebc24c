/*
 * Runs PdfService against real files in a temporary folder. It checks page counting, that a split
 * writes exactly the chosen pages to a timestamped file, and how missing and non-PDF inputs fail.
 */
package com.syrano.simplepdfsplitter

import android.net.Uri
import com.syrano.simplepdfsplitter.data.PdfInfo
import com.syrano.simplepdfsplitter.data.SplitData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfServiceTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val pdfService = PdfService(RuntimeEnvironment.getApplication())

    @Test
    fun splitWritesExactlyTheChosenPages() {
        val uri = Uri.fromFile(writePdf(folder.newFile("report.pdf"), 5))
        assertEquals(5, pdfService.getPageCount(PdfInfo("report.pdf", uri)))
        // The test does not create the out subfolder beforehand.
        val outputFolder = folder.root.path + "/out"
        val path = pdfService.splitPdf(SplitData("report.pdf", uri, 2, 4, outputFolder))
        // Expects folder/report_yyyy-MM-dd__HH-mm-ss.pdf. The \Q and \E markers quote the folder
        // path so its characters match literally.
        assertTrue(path, Regex("\\Q$outputFolder\\E/report_\\d{4}-\\d\\d-\\d\\d__\\d\\d-\\d\\d-\\d\\d\\.pdf").matches(path))
        assertEquals(listOf(2, 3, 4), pageNumbers(File(path)))
    }

    @Test
    fun unreadableFilesFail() {
        val missing = Uri.fromFile(File(folder.root, "missing.pdf"))
        // A missing file fails differently in the two calls: counting throws
        // IllegalArgumentException, while splitting throws IllegalStateException.
        assertThrows(IllegalArgumentException::class.java) { pdfService.getPageCount(PdfInfo("missing.pdf", missing)) }
        assertThrows(IllegalStateException::class.java) { pdfService.splitPdf(SplitData("missing.pdf", missing, 1, 1, folder.root.path)) }
        val text = Uri.fromFile(folder.newFile("text.pdf").apply { writeText("not a pdf") })
        val error = assertThrows(IllegalStateException::class.java) { pdfService.splitPdf(SplitData("text.pdf", text, 1, 1, folder.root.path)) }
        // The error names the output path the split was writing, under the text_ prefix.
        assertTrue(error.message, error.message!!.contains(folder.root.path + "/text_"))
    }
}
