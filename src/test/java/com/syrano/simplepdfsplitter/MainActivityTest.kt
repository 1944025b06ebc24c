/*
 * Drives MainActivity under Robolectric the way a user would: it clicks buttons, answers
 * permission requests by hand and feeds picker results back through the shadow activity.
 * pickFivePages sets up one content uri with a display name and a generated five-page PDF, then
 * picks it with read permission already granted. The tests cover the first screen, the
 * read-permission round trip, cancelled and unreadable picks, rejected ranges, and a full split.
 * The split test runs SplitTask inline and then idles the main looper to deliver its result.
 */
package com.syrano.simplepdfsplitter

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.syrano.simplepdfsplitter.shared.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

/**
 * Runs the app as a user would: MainActivity opened from the manifest's launcher intent, then each job.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val application = RuntimeEnvironment.getApplication()
    /**
     * Every pick returns this same uri, so the cursor and stream registered for it stand for the
     * picked file.
     */
    private val uri = Uri.parse("content://docs/document/7")
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Asserts that the launcher intent declared in the manifest resolves to MainActivity
        // before using it.
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun view(id: Int): View = activity.findViewById(id)

    private fun field(id: Int): TextView = activity.findViewById(id)

    private fun text(id: Int) = field(id).text.toString()

    /**
     * Answers the picker with resultCode and uri, as a document provider would.
     */
    private fun pick(resultCode: Int = RESULT_OK) {
        view(R.id.pick_button).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Constants.OPEN_PDF_REQUEST, picker.requestCode)
        assertEquals("application/pdf", picker.intent.type)
        // Sends the result back under the picker's own request code, which onActivityResult
        // checks.
        shadowOf(activity).receiveResult(picker.intent, resultCode, Intent().setData(uri))
    }

    private fun pickFivePages() {
        // Granting first makes the click open the picker directly instead of asking for
        // permission.
        shadowOf(application).grantPermissions(READ_EXTERNAL_STORAGE)
        shadowOf(activity.contentResolver).setCursor(uri, NameCursor("picked.pdf"))
        val pdf = writePdf(folder.newFile(), 5)
        // A supplier hands out a new stream each time, so the file can be opened more than once.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { pdf.inputStream() }
        pick()
    }

    private fun split(from: String, to: String) {
        field(R.id.from_page).text = from
        field(R.id.to_page).text = to
        view(R.id.split_button).performClick()
    }

    @Test
    fun launcherOpensTheScreen() {
        for (id in listOf(R.id.pick_button, R.id.pdf_info, R.id.from_page, R.id.to_page, R.id.split_button)) {
            assertEquals(View.VISIBLE, view(id).visibility)
        }
        // Progress is hidden until a split starts.
        assertEquals(View.GONE, view(R.id.progress_bar).visibility)
    }

    @Test
    fun pickAsksToReadThenShowsNameAndPageCount() {
        view(R.id.pick_button).performClick()
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // Robolectric also records the permission request as a started activity, under the read
        // request code.
        assertEquals(Constants.READ_EXTERNAL_STORAGE_REQUEST, shadowOf(activity).nextStartedActivityForResult.requestCode)
        activity.onRequestPermissionsResult(Constants.READ_EXTERNAL_STORAGE_REQUEST, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.permission_needed), text(R.id.message))
        // After a denial no picker is opened.
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        pickFivePages()
        assertEquals("picked.pdf: 5 pages", text(R.id.pdf_info))
    }

    @Test
    fun cancelledOrUnreadablePickKeepsThePdf() {
        pickFivePages()
        pick(RESULT_CANCELED)
        // A cancelled pick leaves the message empty and keeps the loaded PDF.
        assertEquals("", text(R.id.message))
        // From here on the uri yields bytes that are not a PDF, so reading fails and shows an
        // error.
        shadowOf(activity.contentResolver).registerInputStream(uri, "not a pdf".byteInputStream())
        pick()
        assertTrue(text(R.id.message).isNotEmpty())
        assertEquals("picked.pdf: 5 pages", text(R.id.pdf_info))
    }

    @Test
    fun badRangeShowsItsErrorAndRunsNothing() {
        pickFivePages()
        split("", "3")
        // An empty field fails the number check before any range check.
        assertEquals("Page number in fromPage is not valid: \"\"", text(R.id.message))
        split("3", "12")
        assertEquals("Pages 3 to 12 are out of range: picked.pdf has 5 pages", text(R.id.message))
        // Validation fails before any permission is asked, and read access was granted directly,
        // so nothing was requested.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun splitAsksToWriteThenSavesTheChosenPages() {
        pickFivePages()
        split("2", "4")
        // The range 2 to 4 is valid, so the app now asks for write permission.
        assertEquals(Constants.WRITE_EXTERNAL_STORAGE_REQUEST, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // The split runs on this thread, and its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        activity.onRequestPermissionsResult(Constants.WRITE_EXTERNAL_STORAGE_REQUEST, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED))
        // Right after starting, the button is disabled and progress shows until the posted
        // callback runs.
        assertEquals(false to View.VISIBLE, view(R.id.split_button).isEnabled to view(R.id.progress_bar).visibility)

        // Idling runs the completion callback that SplitTask posted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true to View.GONE, view(R.id.split_button).isEnabled to view(R.id.progress_bar).visibility)
        val path = text(R.id.message).removePrefix("Saved to ")
        assertTrue(path, path.startsWith("${Environment.getExternalStorageDirectory()}/Simple PDF Splitter/picked_"))
        // pageNumbers reads the page widths back, proving that pages 2, 3 and 4 were copied in
        // order.
        assertEquals(listOf(2, 3, 4), pageNumbers(File(path)))
    }
}
