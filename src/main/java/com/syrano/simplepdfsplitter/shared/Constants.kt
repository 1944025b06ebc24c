package com.syrano.simplepdfsplitter.shared

/**
 * Request codes must stay distinct so activity results and permission callbacks can be told apart.
 */
object Constants {
    /**
     * A request code for letting the user select a PDF file
     */
    const val OPEN_PDF_REQUEST = 1234

    /**
     * A request code for phone to keep request to read external storage
     */
    const val READ_EXTERNAL_STORAGE_REQUEST: Int = 1

    /**
     * A request code for phone to keep request to write external storage
     */
    const val WRITE_EXTERNAL_STORAGE_REQUEST: Int = 2
}
