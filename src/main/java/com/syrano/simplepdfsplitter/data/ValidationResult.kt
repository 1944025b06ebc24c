/*
 * Validation outcome with an optional message resource and arguments; the one-argument constructor
 * leaves both null.
 */
package com.syrano.simplepdfsplitter.data

data class ValidationResult(
    var status: Status,
    var messageId: Int?,
    var messageArgs: Array<out Any>?
) {
    constructor(status: Status) : this(status, null, null)
}
