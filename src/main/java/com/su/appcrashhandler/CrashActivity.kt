/*
 * Base crash screen that reads version, error and device text from the launching intent's extras.
 */
package com.su.appcrashhandler

import androidx.appcompat.app.AppCompatActivity

open class CrashActivity : AppCompatActivity() {
    fun getVersionInfo() = intent.getStringExtra("INFO_VERSION")
    fun getErrorInfo() = intent.getStringExtra("INFO_ERROR")
    fun getPhoneInfo() = intent.getStringExtra("INFO_PHONE")
}
