/*
 * One split request: source, inclusive page range, output folder.
 */
package com.syrano.simplepdfsplitter.data

import android.net.Uri

data class SplitData(
    val fileName: String, val uri: Uri, val fromPage: Int = 0, val toPage: Int = 0,
    val outputFolder: String = ""
)
