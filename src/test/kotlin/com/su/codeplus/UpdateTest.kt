package com.su.codeplus

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.update.UpdateNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.CsdnStandIn
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Paths

/** The update check that App starts: the store page's version against the app's (1.0). */
@RunWith(AppTestRunner::class)
class UpdateTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(manager)
    private val newer = "发现新版本1.1"

    @Before
    fun startupCheckHasReported() {
        waitUntil { ShadowToast.showedToast(newer) }
    }

    @Test
    fun startFindsTheNewerStoreVersionAndNotifies() {
        val notification = notifications.allNotifications.single()
        assertEquals(newer, notification.extras.getString(Notification.EXTRA_TITLE))
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(System.getProperty("codeplus.store.url"), open.dataString)
    }

    private fun checkQuietly(pageUrl: String) {
        ShadowToast.reset()
        manager.cancelAll()
        UpdateNotifier.init(context, pageUrl, R.mipmap.arg, R.mipmap.arg)
        UpdateNotifier.getInstance().checkUpdate()
        settle(1500)
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun theSameVersionOrAnUnreachablePageShowsNothing() {
        val data = Files.createTempFile("standin", ".json")
        Files.writeString(data, Files.readString(Paths.get("stubs/standin/data.json"))
            .replace(Regex("\"storeVersion\"\\s*:\\s*\"[^\"]*\""), "\"storeVersion\": \" 1.0 \""))
        val same = CsdnStandIn.start(0, data)
        try {
            checkQuietly(same.baseUrl() + "/store")
        } finally {
            same.stop()
        }
        val closedPort = ServerSocket(0).use { it.localPort }
        checkQuietly("http://127.0.0.1:$closedPort/store")
    }
}
