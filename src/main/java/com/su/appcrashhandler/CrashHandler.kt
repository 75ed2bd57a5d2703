/*
 * install makes a CrashHandler the JVM-wide default and hands it the handler it replaces, so
 * throwables it declines chain back to that earlier handler. crashIntent prints the throwable's
 * stack trace into a StringWriter, then adds that text, the version and phoneInfo to the intent as
 * string extras.
 */
package com.su.appcrashhandler

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import app.common.info.VersionInfo
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Default uncaught-exception handler: opens CrashActivityImpl with the version, the stack trace
 * and the phone info (the extras CrashActivity reads), then ends the crashed process.
 * Throwables that [shouldHandle] declines go on to the handler that was there before.
 */
class CrashHandler(
    context: Context,
    private val shouldHandle: (Throwable) -> Boolean = { true },
    private val previous: Thread.UncaughtExceptionHandler? = null
) : Thread.UncaughtExceptionHandler {

    // This handler becomes the process-wide default and outlives any one screen, so it keeps the
    // application context whenever there is one.
    private val context: Context = context.applicationContext ?: context

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        if (!shouldHandle(throwable)) {
            previous?.uncaughtException(thread, throwable)
            return
        }
        // The start request is sent before killProcess, which ends this process at once.
        context.startActivity(crashIntent(context, throwable))
        Process.killProcess(Process.myPid())
    }

    companion object {

        fun install(context: Context, shouldHandle: (Throwable) -> Boolean) {
            Thread.setDefaultUncaughtExceptionHandler(
                CrashHandler(context, shouldHandle, Thread.getDefaultUncaughtExceptionHandler())
            )
        }

        fun crashIntent(context: Context, throwable: Throwable): Intent {
            val trace = StringWriter()
            throwable.printStackTrace(PrintWriter(trace))
            // NEW_TASK is required when a non-activity context starts an activity; CLEAR_TASK
            // drops the crashed task's screens before the crash screen opens.
            return Intent(context, CrashActivityImpl::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("INFO_VERSION", VersionInfo.instance.getVersionName(context))
                .putExtra("INFO_ERROR", trace.toString())
                .putExtra("INFO_PHONE", phoneInfo())
        }

        private fun phoneInfo(): String =
            "Brand: ${Build.BRAND}\nModel: ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
    }
}
