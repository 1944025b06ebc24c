/*
 * Reads PDFs from content URIs with PdfBox-Android, either to count their pages or to copy one
 * page range into a new file stamped with the creation time. splitPdf builds the output path,
 * creating the folder if it is missing, and opens the source through AppUtil. splitToOutputFile
 * then loads and splits the document and saves the first part. Failures reach callers as
 * IllegalArgumentException or IllegalStateException with a readable message.
 */
package com.syrano.simplepdfsplitter

import android.content.Context
import com.syrano.simplepdfsplitter.data.PdfInfo
import com.syrano.simplepdfsplitter.data.SplitData
import com.syrano.simplepdfsplitter.shared.AppUtil
import com.tom_roush.pdfbox.multipdf.Splitter
import com.tom_roush.pdfbox.pdmodel.PDDocument
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PdfService(var context: Context) {
    /**
     * The pattern uses only underscores and hyphens as separators, so the stamp can sit inside a
     * file name; Locale.US keeps the digits ASCII.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd__HH-mm-ss", Locale.US)

    fun getPageCount(pdfInfo: PdfInfo): Int {
        // load copies the whole stream, so it is closed at once; use closes the document once the
        // page count is read.
        return toInputStream(pdfInfo).use { PDDocument.load(it) }.use { it.numberOfPages }
    }

    private fun toInputStream(pdfInfo: PdfInfo): InputStream {
        try {
            // A null stream from the resolver becomes an exception here, and the catch below
            // rewraps it with the "Cannot load" message.
            return context.contentResolver.openInputStream(pdfInfo.uri) ?: throw IllegalArgumentException("Cannot read file from ${pdfInfo.fileName}")
        } catch (e: Throwable) {
            // An OutOfMemoryError gets a message about file size; any other failure is reported as
            // a path problem.
            throw IllegalArgumentException("Cannot load file from ${pdfInfo.fileName}. " +
                    (if (e is OutOfMemoryError) "Your pdf file is too big and is not yet supported by the current version. ${e.message}." else "Please make sure that the file path is correct."), e)
        }
    }

    fun splitPdf(data: SplitData): String {
        val createdDate = dateFormat.format(Date())
        val outputFilePath: String =
            createFileFullPath(data.outputFolder, data.fileName, createdDate)
        return splitToOutputFile(
            AppUtil.toInputStream(data.uri, context),
            data.fromPage,
            data.toPage,
            "$outputFilePath.pdf"
        )
    }

    private fun createFileFullPath(
        outputFolder: String,
        fileName: String,
        createdDate: String
    ): String {
        val outputFolderFile = File(outputFolder)
        if (!outputFolderFile.exists()) {
            outputFolderFile.mkdirs()
        }
        // For folder "/out" and name "a.pdf" this gives "/out/a_<stamp>"; every ".pdf" in the name
        // is removed, and splitPdf adds the extension back.
        return "$outputFolder/${fileName.replace(".pdf", "")}_$createdDate"
    }

    private fun splitToOutputFile(
        inputStream: InputStream,
        fromPage: Int,
        toPage: Int,
        outputFileNameWithExt: String
    ): String {
        return try {
            // Page numbers are 1-based, as ValidationService checks; only the first document
            // Splitter returns is saved.
            inputStream.use { PDDocument.load(it) }.use {
                val splitter = Splitter()
                splitter.setStartPage(fromPage)
                splitter.setEndPage(toPage)
                splitter.setSplitAtPage(toPage)
                val list: List<PDDocument> = splitter.split(it)
                list[0].use { part -> part.save(outputFileNameWithExt) }
            }
            outputFileNameWithExt
        } catch (e: Throwable) {
            // Any failure while loading, splitting or saving is reported against the target path.
            throw IllegalStateException("Cannot split file from InputStream to $outputFileNameWithExt")
        }
    }
}
