/*
 * Opens the settings screen from Home's menu and checks the preferences it shows. setUp writes the
 * WebDAV host, name and password into App.getPreferences before launching, so the summaries can be
 * compared with known values. openSettings waits for the wrapper fragment to place
 * SettingsFragment in its container. openDialog taps a preference and returns the AlertDialog of
 * the DialogFragment it adds, and the tests edit through those dialogs' positive buttons before
 * checking the summaries and stored values.
 */
package com.su.codeplus

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.widget.EditText
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.HomeFragment
import com.su.codeplus.View.Fragment.SettingsFragment
import com.su.codeplus.View.Fragment.SettingsWrapperFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings screen reached from Home's menu: WebDAV summaries, version, join group and text zoom. */
@RunWith(AppTestRunner::class)
class SettingsTest {
    private lateinit var activity: MainActivity
    private lateinit var settings: SettingsFragment

    @Before
    fun setUp() {
        resetAppState()
        // The values are committed before Home launches so the settings read them when the screen
        // is created.
        App.getPreferences().edit().putString("web_dav_host", "http://127.0.0.1:18080/dav/")
            .putString("web_dav_name", "codeplus").putString("web_dav_pwd", "abc").commit()
        activity = launchHome()
        openSettings()
    }

    private fun openSettings() {
        activity.openFromHomeMenu(R.id.home_menu_setting)
        val wrapper = activity.currentFragment() as SettingsWrapperFragment
        waitUntil { wrapper.childFragmentManager.findFragmentById(R.id.settings_container) != null }
        settings = wrapper.childFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment
    }

    private fun pref(key: String) = settings.findPreference<Preference>(key)!!

    /** Taps the preference and returns the dialog it opens. */
    private fun openDialog(key: String): AlertDialog {
        pref(key).performClick()
        // The dialog fragment is added to the settings fragment's parent manager, so it is looked
        // up there.
        waitUntil { settings.parentFragmentManager.fragments.any { it is DialogFragment } }
        return (settings.parentFragmentManager.fragments.first { it is DialogFragment } as DialogFragment).dialog as AlertDialog
    }

    @Test
    fun webDavSummariesShowStoredValuesFollowEditsAndMaskThePassword() {
        assertEquals("http://127.0.0.1:18080/dav/", pref("web_dav_host").summary)
        assertEquals("codeplus", pref("web_dav_name").summary)
        // The password summary shows one asterisk per character: abc gives three, and secret12
        // later gives eight.
        assertEquals("***", pref("web_dav_pwd").summary)
        // The version summary is expected to read 1.0.
        assertEquals("1.0", pref("app_version").summary)

        val name = openDialog("web_dav_name")
        name.findViewById<EditText>(android.R.id.edit)!!.setText("alice")
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The summary follows the new value without reopening the screen.
        waitUntil { pref("web_dav_name").summary == "alice" }
        // the preference's own store: in the app it is App.getPreferences()'s "<package>_preferences" file
        assertEquals("alice", pref("web_dav_name").sharedPreferences!!.getString("web_dav_name", ""))

        val pwd = openDialog("web_dav_pwd")
        pwd.findViewById<EditText>(android.R.id.edit)!!.setText("secret12")
        pwd.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { pref("web_dav_pwd").summary == "********" }
    }

    @Test
    fun textZoomIsChangedInItsDialogAndShownAsPercent() {
        val dialog = openDialog("pre_read_text_zoom")
        // first<SeekBar> finds the slider anywhere in the dialog's view tree. Its progress is the
        // zoom in percent, 100 by default.
        val seekBar = dialog.window!!.decorView.first<SeekBar>()
        assertEquals(100, seekBar.progress)
        seekBar.progress = 150
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { pref("pre_read_text_zoom").summary == "150%" }
        // The zoom is stored as an int, so 150 is read back with getInt.
        assertEquals(150, pref("pre_read_text_zoom").sharedPreferences!!.getInt("pre_read_text_zoom", 0))

        activity.onBackPressed() // the stored value is shown when the screen opens again
        waitUntil { activity.currentFragment() is HomeFragment }
        openSettings()
        // Reopening the screen shows the stored zoom, not the default.
        assertEquals("150%", pref("pre_read_text_zoom").summary)
    }

    @Test
    fun joinGroupStartsItsIntentAndReportsFalseWhenNothingHandlesIt() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // With checkActivities on, starting an activity that nothing resolves throws, so
        // joinQqGroup is expected to return false.
        app.checkActivities(true)
        assertFalse(SettingsFragment.joinQqGroup(activity, "k"))

        val handler = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.chat"; name = "Join" }
        }
        // The probe matches the join link by its data, so registering a handler for it lets the
        // tapped preference start the activity.
        val probe = Intent().setData(android.net.Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=x"))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(probe, handler)
        app.checkActivities(false)
        pref("join_group").performClick()
        val started = app.nextStartedActivity
        assertTrue(started.dataString!!.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="))
        // The key ends the link URL-encoded after k=, which is why %3D comes right before it.
        assertTrue(started.dataString!!.endsWith("k%3D" + App.getString(R.string.qq_group_key)))
    }
}
