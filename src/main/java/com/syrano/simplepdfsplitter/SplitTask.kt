/*
 * Runs PdfService.splitPdf on an AsyncTask worker thread. On failure it returns the error message
 * and keeps the exception, then passes both to the listener on the main thread.
 */
package com.syrano.simplepdfsplitter

import android.os.AsyncTask
import com.syrano.simplepdfsplitter.data.SplitData

class SplitTask(
    private val pdfService: PdfService,
    var postExecuteListener: (String, Throwable?) -> Any
) :
    AsyncTask<SplitData?, Int?, String>() {
    private var exception: Throwable? = null

    override fun doInBackground(vararg params: SplitData?): String {
        // get parameters
        val data = params[0]!!
        try {
            return pdfService.splitPdf(data)
        } catch (e: Throwable) {
            exception = e
            return e.message ?: ""
        }
    }

    override fun onPostExecute(result: String) {
        postExecuteListener(result, exception)
    }
}
