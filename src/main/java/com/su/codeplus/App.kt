/*
 * Sets up the application. It stores the app context, passes the group key and link strings to the
 * crash screen, installs the crash handler, then sets up the update notifier and starts an update
 * check. The companion offers string lookup and a private preferences file named after the
 * package.
 */
package com.su.codeplus

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.su.appcrashhandler.CrashHandler
import app.update.UpdateNotifier
import com.su.appcrashhandler.CrashActivityImpl

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first: getString, getPreferences and UpdateNotifier.init all read context.
        context = applicationContext

        CrashActivityImpl.setQqGroupKey(getString(R.string.qq_group_key))
        CrashActivityImpl.setKuanUrl(getString(R.string.kuan))

        CrashHandler.install(this) { true }

        UpdateNotifier.init(
            context,
            System.getProperty("codeplus.store.url", getString(R.string.kuan)),
            R.mipmap.arg,
            R.mipmap.arg
        )
        UpdateNotifier.getInstance().checkUpdate()
    }



    companion object {
        lateinit var context: Context

        /**
         * Opened on first access, so context must already be assigned when getPreferences is first
         * called.
         */
        private val preferencesLazy by lazy {
            context.getSharedPreferences(
                "${context.packageName}_preferences", Context.MODE_PRIVATE
            )
        }

        fun getString(i: Int): String {
            return context.getString(i)
        }

        fun getPreferences(): SharedPreferences {
            return preferencesLazy
        }
    }
}
