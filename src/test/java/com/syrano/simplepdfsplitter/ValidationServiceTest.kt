/*
 * Calls validatePageRange directly and checks the status, string id and format arguments it
 * returns. A non-number reports the field name and its raw text. A range outside 1 to the page
 * count reports from, to, the count and the file name.
 */
package com.syrano.simplepdfsplitter

import com.syrano.simplepdfsplitter.data.Status
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidationServiceTest {
    @Test
    fun nonNumberNamesTheFieldAndItsText() {
        val from = ValidationService.validatePageRange("", "3", 10, "a.pdf")
        assertEquals(Status.FAILED, from.status)
        assertEquals(R.string.error_page_number_invalid, from.messageId)
        assertArrayEquals(arrayOf<Any>("fromPage", ""), from.messageArgs)
        val to = ValidationService.validatePageRange("1", "x", 10, "a.pdf")
        assertEquals(Status.FAILED, to.status)
        assertArrayEquals(arrayOf<Any>("toPage", "x"), to.messageArgs)
    }

    @Test
    fun rangeOutsideOneToPageCountFails() {
        // The cases are: to past the end, from below 1, from after to, and a document with no
        // pages.
        for ((from, to, count) in listOf(Triple(3, 12, 10), Triple(0, 2, 10), Triple(5, 4, 10), Triple(1, 1, 0))) {
            val result = ValidationService.validatePageRange("$from", "$to", count, "a.pdf")
            assertEquals(Status.FAILED, result.status)
            assertEquals(R.string.error_page_out_of_range, result.messageId)
            assertArrayEquals(arrayOf<Any>(from, to, count, "a.pdf"), result.messageArgs)
        }
    }

    @Test
    fun wholeRangeIsOk() {
        // Both ends are inclusive, so 1 to 10 passes for a ten-page file.
        assertEquals(Status.OK, ValidationService.validatePageRange("1", "10", 10, "a.pdf").status)
    }
}
