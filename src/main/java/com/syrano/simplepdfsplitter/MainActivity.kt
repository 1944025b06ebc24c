/*
 * Lets the user pick a PDF with the system picker, shows its name and page count, checks a typed
 * page range and hands that range to a background SplitTask that writes the pages to a new file.
 * Picking and splitting both pass through isGranted: when a permission is missing, the request is
 * sent and the same action runs again from onRequestPermissionsResult once the user grants it. A
 * read sets pdfInfo and pageCount together, and split relies on them. The split button stays
 * disabled while a split runs, and is enabled again when SplitTask reports back.
 */
package com.syrano.simplepdfsplitter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.syrano.simplepdfsplitter.data.PdfInfo
import com.syrano.simplepdfsplitter.data.SplitData
import com.syrano.simplepdfsplitter.data.Status
import com.syrano.simplepdfsplitter.shared.AppUtil
import com.syrano.simplepdfsplitter.shared.ButtonUtil
import com.syrano.simplepdfsplitter.shared.Constants

class MainActivity : Activity() {
    private lateinit var pdfService: PdfService
    /**
     * Every view field is bound in onCreate, so touching one before onCreate runs throws.
     */
    private lateinit var pdfInfoText: TextView
    private lateinit var fromPage: EditText
    private lateinit var toPage: EditText
    private lateinit var splitButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var message: TextView

    /**
     * The picked PDF; until one is read pageCount stays 0, which fails every page range.
     */
    private var pdfInfo: PdfInfo? = null
    private var pageCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pdfService = PdfService(this)
        pdfInfoText = findViewById(R.id.pdf_info)
        fromPage = findViewById(R.id.from_page)
        toPage = findViewById(R.id.to_page)
        splitButton = findViewById(R.id.split_button)
        progressBar = findViewById(R.id.progress_bar)
        message = findViewById(R.id.message)
        findViewById<Button>(R.id.pick_button).setOnClickListener { pickPdf() }
        splitButton.setOnClickListener { split() }
    }

    /**
     * Asks for the permission unless it is granted; onRequestPermissionsResult then goes on.
     * @return Whether the permission is granted already
     */
    private fun isGranted(permission: String, requestCode: Int): Boolean {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // The answer arrives later in onRequestPermissionsResult under this requestCode, so the
        // caller must stop here and not go on.
        requestPermissions(arrayOf(permission), requestCode)
        return false
    }

    private fun pickPdf() {
        if (!isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Constants.READ_EXTERNAL_STORAGE_REQUEST)) {
            return
        }
        // The openable category limits the picker to files that can be opened as a stream. The
        // chosen uri comes back through onActivityResult under OPEN_PDF_REQUEST.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf").addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, Constants.OPEN_PDF_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // A cancelled pick changes nothing.
        if (requestCode != Constants.OPEN_PDF_REQUEST || resultCode != RESULT_OK || uri == null) {
            return
        }
        try {
            val info = AppUtil.getPdfFileInfo(this, uri)
            // If reading fails, pageCount is not assigned and pdfInfo is set only after it. A
            // non-PDF pick therefore keeps the previous file and its count, with just the error
            // shown.
            pageCount = pdfService.getPageCount(info)
            pdfInfo = info
            pdfInfoText.text = getString(R.string.pdf_info, info.fileName, pageCount)
        } catch (e: Throwable) {
            message.text = e.message
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grantResults array, as sent when the request is broken off, also counts as not
        // granted.
        if (AppUtil.permissionNotGranted(grantResults)) {
            message.text = getString(R.string.permission_needed)
            return
        }
        // Replays the action that asked. split reads the page fields again at that moment, so
        // edits made while the dialog was open are used.
        when (requestCode) {
            Constants.READ_EXTERNAL_STORAGE_REQUEST -> pickPdf()
            Constants.WRITE_EXTERNAL_STORAGE_REQUEST -> split()
        }
    }

    private fun split() {
        AppUtil.hideSoftKeyboard(this)
        val info = pdfInfo
        val from = fromPage.text.toString()
        val to = toPage.text.toString()
        // With no PDF read, pageCount is 0 and every range fails, so the info!! below runs only
        // after a successful read.
        val result = ValidationService.validatePageRange(from, to, pageCount, info?.fileName ?: "")
        if (result.status == Status.FAILED) {
            // A failed result carries a string id and its format arguments. For example, "" and
            // "3" give the invalid-number text naming fromPage and "".
            message.text = getString(result.messageId!!, *result.messageArgs!!)
            return
        }
        // Write permission is asked for only once the range is valid, so a bad range never
        // triggers a dialog.
        if (!isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.WRITE_EXTERNAL_STORAGE_REQUEST)) {
            return
        }
        // Blocks a second split and shows progress until the callback re-enables the button.
        ButtonUtil.disableButton(splitButton, progressBar)
        // from and to already parsed as numbers in validation, so toInt cannot fail here.
        // SplitTask calls back with either an output path or an error.
        SplitTask(pdfService) { path, error ->
            ButtonUtil.enableButton(splitButton, progressBar)
            // On failure path is only the error text.
            message.text = if (error != null) error.message else getString(R.string.split_done, path)
        }.execute(SplitData(info!!.fileName, info.uri, from.toInt(), to.toInt(), AppUtil.getOutputPdfLocation(this)))
    }
}
