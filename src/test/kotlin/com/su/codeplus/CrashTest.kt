/*
 * Each test fires the current thread's handler directly and reads whatever it started from the
 * application shadow; crashScreen builds CrashActivityImpl from that intent. Killed-process
 * records are cleared before each test, so wasKilled reflects only the current test.
 */
package com.su.codeplus

import android.content.Intent
import android.os.Build
import android.os.Process
import android.widget.TextView
import com.su.appcrashhandler.CrashHandler
import com.su.appcrashhandler.CrashActivityImpl
import com.su.appcrashhandler.LibraryInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/** An uncaught exception opens the crash screen (app name, version, trace, phone) and its menu. */
@RunWith(AppTestRunner::class)
class CrashTest {
    /**
     * The shadow queues started intents, and reading nextStartedActivity removes the one it
     * returns.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        resetAppState()
        ShadowProcess.clearKilledProcesses()
    }

    /** What the thread does with an exception nothing caught. */
    private fun crash(error: Throwable): Intent? {
        // A thread with no handler of its own reports to its group, which hands off to the default
        // handler, so this call reaches whatever handler is installed.
        Thread.currentThread().uncaughtExceptionHandler!!.uncaughtException(Thread.currentThread(), error)
        // Null means the handler started no activity.
        return app.nextStartedActivity
    }

    private fun crashScreen() = Robolectric.buildActivity(
        CrashActivityImpl::class.java, crash(IllegalStateException("boom"))
    ).setup().get()

    @Test
    fun uncaughtExceptionOpensTheCrashScreenAndEndsTheProcess() {
        launchHome()
        // Launching the app is enough to leave a CrashHandler as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        val screen = crashScreen()
        // The test keeps running after the kill, because ShadowProcess only records it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertEquals("CodePlus", text(R.id.ca_name))
        assertEquals("1.0", text(R.id.ca_version))
        assertTrue(text(R.id.ca_crash_info).startsWith("java.lang.IllegalStateException: boom"))
        // The exception was created in this class, so this class's frames appear in the trace.
        assertTrue(text(R.id.ca_crash_info).contains("CrashTest"))
        assertTrue(text(R.id.ca_system_info).contains(Build.MODEL))
    }

    @Test
    fun theProviderInstallsTheHandlerAtProcessStart() {
        // The provider must be declared under this authority for the platform to create it at
        // process start.
        assertNotNull(RuntimeEnvironment.getApplication().packageManager
            .resolveContentProvider("com.su.codeplus.crash-initializer", 0))
        // The default is cleared first, so only the provider can have set the handler checked
        // next.
        Thread.setDefaultUncaughtExceptionHandler(null)
        Robolectric.setupContentProvider(LibraryInitializer::class.java)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertEquals(CrashActivityImpl::class.java.name, crash(RuntimeException("early"))!!.component!!.className)
    }

    @Test
    fun declinedExceptionsGoToTheEarlierHandler() {
        val seen = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen += e }
        // Declines only OutOfMemoryError and keeps the lambda handler above as previous.
        CrashHandler.install(RuntimeEnvironment.getApplication()) { it !is OutOfMemoryError }
        val declined = OutOfMemoryError("big")
        assertNull(crash(declined))
        assertSame(declined, seen.single())
        // A declined error starts nothing, reaches the earlier handler exactly once and leaves the
        // process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        // Other throwables are still handled after a decline.
        assertNotNull(crash(RuntimeException("handled")))
    }

    @Test
    fun menuShowsKeyedItemsSharesJoinsTheGroupAndOpensTheStore() {
        val screen = crashScreen()
        val menu = RoboMenu(screen)
        screen.onCreateOptionsMenu(menu)
        // Both items show while a group key and a store URL are set.
        assertTrue(menu.findItem(R.id.cam_group).isVisible && menu.findItem(R.id.cam_kuan).isVisible)

        screen.onOptionsItemSelected(menu.findItem(R.id.cam_share))
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("版本\n1.0\n错误信息\njava.lang.IllegalStateException: boom"))
        // The shared text lists version, error and device info in that order, and ends with the
        // phone info.
        assertTrue(text.contains("设备信息\n") && text.endsWith(screen.getPhoneInfo()!!))

        // checkActivities(true) makes starting an intent that nothing resolves throw, and the
        // group action turns that into a toast. Turning it off lets the store link start.
        app.checkActivities(true)
        screen.onOptionsItemSelected(menu.findItem(R.id.cam_group))
        assertEquals("未安装QQ或版本不支持", ShadowToast.getTextOfLatestToast())
        app.checkActivities(false)
        screen.onOptionsItemSelected(menu.findItem(R.id.cam_kuan))
        // The store action opens the URL held in R.string.kuan.
        assertEquals(App.getString(R.string.kuan), app.nextStartedActivity.dataString)

        // Empty values hide both items the next time the menu is built.
        CrashActivityImpl.setQqGroupKey("")
        CrashActivityImpl.setKuanUrl("")
        val bare = RoboMenu(screen)
        screen.onCreateOptionsMenu(bare)
        assertFalse(bare.findItem(R.id.cam_group).isVisible || bare.findItem(R.id.cam_kuan).isVisible)
    }
}
