package com.syrano.simplepdfsplitter.shared

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.view.inputmethod.InputMethodManager
import com.syrano.simplepdfsplitter.data.PdfInfo
import java.io.File
import java.io.IOException
import java.io.InputStream

object AppUtil {
    /**
     * Read result grantResults; an empty result counts as not granted
     * @param grantResults The grant results for the corresponding permissions
     */
    @JvmStatic
    fun permissionNotGranted(grantResults: IntArray) : Boolean {
        // Only the first result is read, and getOrElse makes an empty array (for example a
        // cancelled request) count as denied.
        return grantResults.getOrElse(0) { PackageManager.PERMISSION_DENIED } != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Converting Uri to PdfInfo
     * @param context The context which uri was granted, this is important for finding filename
     * @param uri The uri to convert
     * @throws IOException For file operations
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getPdfFileInfo(context: Context, uri: Uri): PdfInfo {
        val uriString = uri.toString()
        val file = File(uriString)
        var displayName = ""
        // For file URIs the name is the text after the last separator of the URI string.
        if (uriString.startsWith("file://")) {
            displayName = file.name
        } else if (uriString.startsWith("content://")) {
            val contentResolver = context.contentResolver
            // use closes the cursor even on the early return or if a column read throws.
            contentResolver.query(uri, null, null, null, null).use { cursor ->
                if (cursor == null) {
                    // A null cursor leaves displayName empty and still yields a PdfInfo.
                    return@use
                }
                // Move to first row
                cursor.moveToFirst()
                val indexColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                displayName = cursor.getString(indexColumn)
            }
        }
        // URIs with schemes other than file and content get an empty display name.
        return PdfInfo(displayName, uri)
    }

    /**
     * Get the output location where results are stored
     * @param context The using context
     */
    @JvmStatic
    fun getOutputPdfLocation(context: Context): String {
        return Environment.getExternalStorageDirectory().toString() +
                File.separator + getApplicationName(context)
    }

    /**
     * Get name of current application
     * @param context The context which running this program
     */
    @JvmStatic
    fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // labelRes is 0 when the label was set as literal text rather than a string resource, so
        // nonLocalizedLabel is used instead.
        return if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(stringId)
    }

    /**
     * Convert uri to input stream, all exceptions will be wrapped with IllegalStateException
     * @param context The using context
     * @param uri The uri used to read content stream
     * @throws IllegalStateException If error occurred while reading from uri
     */
    @JvmStatic
    @Throws(IllegalStateException::class)
    fun toInputStream(uri: Uri, context: Context): InputStream {
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream == null) {
                // A null stream is raised here so the catch below wraps it like every other
                // failure.
                throw NullPointerException()
            } else {
                return inputStream
            }
        } catch(throwable: Throwable) {
            // Catching Throwable turns every failure into IllegalStateException, keeping the
            // original as cause.
            throw IllegalStateException("Cannot read from uri: " + uri.path, throwable)
        }
    }

    /**
     * Hide virtual keyboard (if any) from [this] dispatched activity.
     * @param activity The activity which receiving dispatching events from keyboard
     */
    @JvmStatic
    fun hideSoftKeyboard(activity: Activity) {
        // With no focused view there is no window token to pass; the !! below relies on this
        // check.
        if (activity.currentFocus == null) {
            return
        }
        val inputMethodManager: InputMethodManager = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
    }
}
