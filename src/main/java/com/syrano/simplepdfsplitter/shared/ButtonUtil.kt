package com.syrano.simplepdfsplitter.shared

import android.view.View
import android.widget.Button
import android.widget.ProgressBar

object ButtonUtil {
    /**
     * Enable button and hides progress bar
     * @param button The button which should be enabled
     * @param progressBar The progress bar which indicates process is running
     */
    @JvmStatic
    fun enableButton(button: Button, progressBar: ProgressBar) {
        // Mirror of disableButton; restoring full alpha and hiding the bar must stay paired with
        // the disable steps.
        button.isEnabled = true
        // Be sure not translucent
        button.alpha = NO_TRANSPARENCY
        // Hide progress bar
        progressBar.visibility = View.GONE
    }

    /**
     * Disable button and show progress bar
     * @param button The button which should be disabled
     * @param progressBar The progress bar which indicates process is running
     */
    @JvmStatic
    fun disableButton(button: Button, progressBar: ProgressBar) {
        // Dimmed to half alpha while the progress bar shows that work is running.
        button.isEnabled = false
        // Alpha of 0.5 means half transparency
        button.alpha = BLURRED
        // Show progress bar
        progressBar.visibility = View.VISIBLE
    }

    /**
     * A float value indicate this component should be blurred
     */
    private const val BLURRED = 0.5F

    /**
     * A float value indicate this component is not transparent
     */
    private const val NO_TRANSPARENCY = 1F
}
