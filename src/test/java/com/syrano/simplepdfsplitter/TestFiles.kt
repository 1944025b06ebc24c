package com.syrano.simplepdfsplitter

import android.provider.OpenableColumns
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.robolectric.fakes.BaseCursor
import java.io.File

/**
 * Writes a PDF whose page n is 100 + n points wide, so pageNumbers can tell its pages apart.
 */
fun writePdf(file: File, pages: Int): File {
    PDDocument().use { document ->
        for (n in 1..pages) {
            document.addPage(PDPage(PDRectangle(100f + n, 100f)))
        }
        document.save(file)
    }
    return file
}

fun pageNumbers(file: File): List<Int> =
    PDDocument.load(file).use { document -> document.pages.map { it.mediaBox.width.toInt() - 100 } }

/**
 * The one row a document provider gives for a picked file: its display name.
 */
class NameCursor(private val name: String) : BaseCursor() {
    override fun moveToFirst() = true
    override fun getColumnIndex(columnName: String) = if (columnName == OpenableColumns.DISPLAY_NAME) 0 else -1
    override fun getString(columnIndex: Int) = listOf(name)[columnIndex]
    override fun close() {}
}
