/*
 * Shows a crash report passed in through intent extras and lets the user share it, open a
 * configured link, or join a group. The link and the group key sit in companion fields that the
 * setters fill before the screen opens, and an empty value hides the matching menu item. onCreate
 * fills the text views from the inherited extras getters. The options menu sends each selected
 * item to a helper, and pressing back ends the whole process.
 */
package com.su.appcrashhandler

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import app.resources.ids.MenuIds
import app.resources.ids.StringIds
import kotlin.system.exitProcess

class CrashActivityImpl : CrashActivity() {

    companion object {
        /**
         * Shared by every instance. An empty string means the value was never set, which hides its
         * menu entry.
         */
        private var qqGroupKey: String = ""
        private var kuanUrl: String = ""

        fun setKuanUrl(kuanUrl: String) {
            Companion.kuanUrl = kuanUrl
        }

        fun setQqGroupKey(qqGroupKey: String) {
            Companion.qqGroupKey = qqGroupKey
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash)

        // Long toast asking the user to report the crash to the developer.
        Toast.makeText(this, "应用发生崩溃，请反馈至开发者", Toast.LENGTH_LONG).show()

        findViewById<TextView>(R.id.ca_name).apply {
            // Resolves this app's display label from its own ApplicationInfo through the package
            // manager.
            text = with(packageManager) {
                getApplicationLabel(getApplicationInfo(packageName, 0))
            }
        }
        findViewById<TextView>(R.id.ca_version).apply {
            text = getVersionInfo()
        }
        findViewById<TextView>(R.id.ca_crash_info).apply {
            text = getErrorInfo()
        }
        findViewById<TextView>(R.id.ca_system_info).apply {
            text = getPhoneInfo()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuIds.ca_menu, menu)
        menu?.findItem(R.id.cam_group)?.apply {
            // Visible only after setQqGroupKey stored a non-empty key. The link item below follows
            // the same rule.
            isVisible = qqGroupKey != ""
        }
        menu?.findItem(R.id.cam_kuan)?.apply {
            isVisible = kuanUrl != ""
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.cam_group -> joinQqGroup()
            R.id.cam_kuan -> openKuanUrl()
            R.id.cam_share -> shareInfo()
        }
        // Unknown ids fall through, and the super result is returned for every item, whether
        // handled or not.
        return super.onOptionsItemSelected(item)
    }

    fun shareInfo() {
        // Builds three label and value pairs, each on its own line. A null extra is appended as
        // the text "null".
        val test = StringBuilder()
            .append(getString(StringIds.cr_version))
            .append("\n")
            .append(getVersionInfo())
            .append("\n")
            .append(getString(StringIds.cr_error))
            .append("\n")
            .append(getErrorInfo())
            .append("\n")
            .append(getString(StringIds.cr_info))
            .append("\n")
            .append(getPhoneInfo())
            .toString()

        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.cr_share_name))
            putExtra(Intent.EXTRA_TEXT, test)
        }.let {
            // The chooser lets the user pick the receiving app each time.
            startActivity(Intent.createChooser(it, getString(StringIds.cr_share_name)))
        }
    }

    fun openKuanUrl() {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        // Parses the stored link as it is. The menu offers this action only when the link is
        // non-empty.
        intent.data = Uri.parse(kuanUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    //发起添加群流程。
    fun joinQqGroup() {
        // The group key is appended to the end of an encoded URL carried inside a custom-scheme
        // URI.
        val uri =
            "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D${qqGroupKey}"
        val intent = Intent()
        intent.data = Uri.parse(uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no app for this scheme, startActivity throws. The catch turns that into a toast
        // instead of a second crash.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, getString(StringIds.cr_join_group_error), Toast.LENGTH_LONG).show()
        }
    }

    override fun onBackPressed() {
        // Back ends the process with status 0 instead of returning to the crashed app.
        exitProcess(0)
    }

}
