package com.su.codeplus

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import org.robolectric.android.controller.ActivityController
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.fragment.app.Fragment
import app.article.repository.ArticleListRepository
import app.model.util.SyncClock
import app.webview.code.ImageViewBridge
import com.su.codeplus.Database.AppDatabase
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.HomeFragment
import org.robolectric.Robolectric
import com.su.codeplus.WebView.ArticleWebView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

private val started = mutableListOf<ActivityController<*>>()

/** Robolectric keeps one sandbox for the whole run: the app's singletons outlive a test, so each test resets them. */
fun resetAppState() {
    // activities of earlier tests would still observe the shared repositories
    started.forEach { runCatching { it.pause().stop().destroy() } }
    started.clear()
    val repo = ArticleListRepository.instance
    ArticleListRepository::class.java.getDeclaredField("articleResponse").apply { isAccessible = true }.set(repo, null)
    @Suppress("UNCHECKED_CAST")
    (ArticleListRepository::class.java.getDeclaredField("articles").apply { isAccessible = true }.get(repo)
            as MutableLiveData<Any?>).value = null
    AppDatabase.getDatabase().getRecordDao().clear()
    App.getPreferences().edit().clear().commit()
    ArticleWebView.cache.clear()
    ImageViewBridge.imageOpened = false
    SyncClock.lastTimestamp = -1
}

/** Runs the main looper (and its clock) until [done] holds; network answers arrive on other threads. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    repeat((timeoutMs / 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in $timeoutMs ms")
}

/** Runs the main looper (and its clock) for about [ms] of real time. */
fun settle(ms: Long) = repeat((ms / 10).toInt()) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    Thread.sleep(10)
}

fun MainActivity.navController(): NavController =
    (supportFragmentManager.findFragmentById(R.id.main_container_view) as NavHostFragment).navController

fun MainActivity.currentFragment(): Fragment =
    (supportFragmentManager.findFragmentById(R.id.main_container_view) as NavHostFragment)
        .childFragmentManager.fragments.last()

/** Taps the Home menu item [id] and waits until Home gives way to its destination. */
fun MainActivity.openFromHomeMenu(id: Int) {
    val home = currentFragment() as HomeFragment
    home.onMenuItemClick(home.requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(id))
    waitUntil { currentFragment() !is HomeFragment }
}

/** Starts the launcher activity as a user does and waits for Home. */
fun launchHome(intent: Intent? = null): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get()
    waitUntil { activity.currentFragment() is HomeFragment }
    return activity
}

/** The first view of type [T] in this view's tree. */
inline fun <reified T : View> View.first(): T = views(this).first { it is T } as T

fun views(root: View): Sequence<View> = sequence {
    yield(root)
    if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
}
