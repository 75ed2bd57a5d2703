/*
 * Builds a settings screen from a preference XML resource, then wires its items in onCreate. One
 * item launches an external intent, another shows the app version, and three text items show
 * stored values in their summaries. Those summaries are read from App.getPreferences() at creation
 * and then kept current by change listeners. In both paths the password item shows a row of stars
 * of the same length as the value. Seek-bar dialog preferences open a custom dialog instead of the
 * library default.
 */
package com.su.codeplus.View.Fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.common.info.VersionInfo
import com.su.codeplus.App
import com.su.codeplus.R
import com.su.codeplus.View.SeekBarDialogPreference
import com.su.codeplus.View.SeekBarPreferenceDialog

class SettingsFragment : PreferenceFragmentCompat() {

    companion object {

        /**
         * Puts the key at the end of a fixed URI and starts an activity with it. Any exception
         * from startActivity, such as no app handling the URI, makes it return false.
         */
        fun joinQqGroup(act: Context?, key: String): Boolean {
            val intent = Intent()
            intent.data =
                Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key")
            return if (act == null) {
                true
            } else {
                try {
                    act.startActivity(intent)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
    }

    /**
     * Keeps the preference and the fragment so a click can read the group key string resource. It
     * returns true whether or not the launch worked, which marks the click as handled.
     */
    class JoinGroupListener(private val preference:Preference, private val fragment: SettingsFragment) :
        Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(pre: Preference?): Boolean {
            joinQqGroup(preference.context,fragment.getString(R.string.qq_group_key))
            return true
        }

    }

    /**
     * Copies the new value into the summary and returns true, so the preference saves the value.
     */
    object WebDavNameListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            preference.summary = newValue.toString()
            return true
        }

    }

    object WebDavHostListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            preference.summary = newValue.toString()
            return true
        }

    }

    /**
     * Replaces each character with a star, so the summary shows only the length: "abc" shows
     * "***", and an empty value shows nothing.
     */
    object WebDavPwdListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            val value = newValue.toString()
            val summary = value.toCharArray().apply { fill('*') }.concatToString()
            preference.summary = summary
            return true
        }

    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.arg, rootKey)
    }

    /**
     * Only SeekBarDialogPreference gets the custom dialog, built from the preference key and
     * targeted at this fragment through the deprecated setTargetFragment, hence the suppression.
     * All other preferences get the library's default dialog.
     */
    @Suppress("DEPRECATION")
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference !is SeekBarDialogPreference) return super.onDisplayPreferenceDialog(preference)
        SeekBarPreferenceDialog.newInstance(preference.key).also { it.setTargetFragment(this, 0) }
            .show(parentFragmentManager, "seek_bar")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs onCreatePreferences, so the preference tree exists before the
        // findPreference lookups below. Each lookup is null-safe, so a key missing from the XML is
        // skipped.
        super.onCreate(savedInstanceState)
        findPreference<Preference>("join_group")?.apply {
            onPreferenceClickListener = JoinGroupListener(this, this@SettingsFragment)
        }
        findPreference<Preference>("app_version")?.apply {
            summary = VersionInfo.instance.getVersionName(this.context)
        }
        val pre = App.getPreferences()
        findPreference<Preference>("web_dav_host")?.apply {
            summary = pre.getString("web_dav_host", "")
            onPreferenceChangeListener = WebDavHostListener
        }
        findPreference<Preference>("web_dav_name")?.apply {
            summary = pre.getString("web_dav_name", "")
            onPreferenceChangeListener = WebDavNameListener
        }
        // Masks the stored password the same way WebDavPwdListener does. The listener is attached
        // only when the stored string is non-null.
        findPreference<Preference>("web_dav_pwd")?.apply {
            val s = pre.getString("web_dav_pwd", "")
            val summary = s?.toCharArray()?.apply { fill('*') }?.concatToString()
            if (summary != null) {
                this.summary = summary
                onPreferenceChangeListener = WebDavPwdListener
            }
        }
    }
}
