/*
 * Outcome of a validation, either OK or FAILED.
 */
package com.syrano.simplepdfsplitter.data

enum class Status {
    OK, FAILED
}
