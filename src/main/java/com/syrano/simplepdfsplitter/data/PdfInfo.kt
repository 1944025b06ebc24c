/*
 * Display name and content URI of a PDF to be read.
 */
package com.syrano.simplepdfsplitter.data

import android.net.Uri

data class PdfInfo(val fileName: String, val uri: Uri)
