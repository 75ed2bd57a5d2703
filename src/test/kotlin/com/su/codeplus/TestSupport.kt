package com.su.codeplus

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.fragment.app.Fragment
import app.article.repository.ArticleListRepository
import app.model.util.SyncClock
import app.webview.code.ImageViewBridge
import com.su.codeplus.Database.AppDatabase
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.WebView.ArticleWebView
import org.robolectric.Shadows.shadowOf

/** Robolectric keeps one sandbox for the whole run: the app's singletons outlive a test, so each test resets them. */
fun resetAppState() {
    val repo = ArticleListRepository.instance
    ArticleListRepository::class.java.getDeclaredField("articleResponse").apply { isAccessible = true }.set(repo, null)
    @Suppress("UNCHECKED_CAST")
    (ArticleListRepository::class.java.getDeclaredField("articles").apply { isAccessible = true }.get(repo)
            as MutableLiveData<Any?>).value = null
    AppDatabase.getDatabase().getRecordDao().clear()
    ArticleWebView.cache.clear()
    ImageViewBridge.imageOpened = false
    SyncClock.lastTimestamp = -1
}

/** Runs the main looper until [done] holds (network answers arrive on other threads). */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}

fun MainActivity.navController(): NavController =
    (supportFragmentManager.findFragmentById(R.id.main_container_view) as NavHostFragment).navController

fun MainActivity.currentFragment(): Fragment =
    (supportFragmentManager.findFragmentById(R.id.main_container_view) as NavHostFragment)
        .childFragmentManager.fragments.last()
