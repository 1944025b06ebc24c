/*
 * Checks user-typed page bounds against a document's page count. Non-numeric input fails first and
 * names the bad field. Otherwise both pages must lie in 1..pageCount with from ≤ to. Failures
 * carry a string resource id and its format arguments.
 */
package com.syrano.simplepdfsplitter

import com.syrano.simplepdfsplitter.data.Status
import com.syrano.simplepdfsplitter.data.ValidationResult

object ValidationService {
    private const val MIN_PAGE = 1

    @JvmStatic
    fun validatePageRange(fromPageStr: String, toPageStr: String, pageCount: Int, fileName: String): ValidationResult {
        val pageFrom = fromPageStr.toIntOrNull() ?: return ValidationResult(Status.FAILED, R.string.error_page_number_invalid, arrayOf("fromPage", fromPageStr))
        val pageTo = toPageStr.toIntOrNull() ?: return ValidationResult(Status.FAILED, R.string.error_page_number_invalid, arrayOf("toPage", toPageStr))
        // With pageCount 10, "3" to "12" fails because 12 is out of range, and "5" to "3" fails
        // because the range is reversed.
        if (isPageOutOfRange(pageFrom, pageCount) || isPageOutOfRange(pageTo, pageCount) || pageFrom > pageTo) {
            return ValidationResult(Status.FAILED, R.string.error_page_out_of_range, arrayOf(pageFrom, pageTo, pageCount, fileName))
        }
        return ValidationResult(Status.OK)
    }

    fun isPageOutOfRange(pageToCheck: Int, totalPage: Int): Boolean {
        // A pageCount of 0 gives the empty range 1..0, so every page is out of range.
        return pageToCheck !in MIN_PAGE..totalPage
    }

}
