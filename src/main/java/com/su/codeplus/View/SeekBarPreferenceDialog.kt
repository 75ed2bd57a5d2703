/*
 * The framework calls onCreateDialogView before the bind and close callbacks, so seekBar is set
 * before either of them reads it.
 */
package com.su.codeplus.View

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.preference.PreferenceDialogFragmentCompat

/** The dialog of a [SeekBarDialogPreference]: a seek bar over 0..200 percent, saved on OK. */
class SeekBarPreferenceDialog : PreferenceDialogFragmentCompat() {
    private lateinit var seekBar: SeekBar

    override fun onCreateDialogView(context: Context): View {
        seekBar = SeekBar(context).apply { max = 200 }
        return seekBar
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        // A missing key, or a preference with no shared preferences, starts the bar at 100, the
        // middle of the range.
        seekBar.progress = preference.sharedPreferences?.getInt(preference.key, 100) ?: 100
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // Cancelling leaves the stored value untouched; only OK hands the progress to the
        // preference.
        if (positiveResult) {
            (preference as SeekBarDialogPreference).setProgressAndSummary(seekBar.progress)
        }
    }

    companion object {
        fun newInstance(key: String) = SeekBarPreferenceDialog().apply {
            // The base class finds its preference by this key, so the dialog has to be created
            // through newInstance.
            arguments = Bundle().apply { putString(ARG_KEY, key) }
        }
    }
}
