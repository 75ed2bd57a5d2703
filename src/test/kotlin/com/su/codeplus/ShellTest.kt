/*
 * Checks what the main activity does itself, apart from its fragments. It covers opening an
 * article from a link, closing Home's search on back before leaving, and styling the status bar.
 * Link tests build the activity from a VIEW intent and wait for ArticleFragment to show a known
 * title, while the others launch Home and inspect its window.
 */
package com.su.codeplus

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.model.util.FragmentChecker
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.ArticleFragment
import com.su.codeplus.View.Fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/** The launcher activity's own jobs: deep links, back while searching, and the status bar. */
@RunWith(AppTestRunner::class)
class ShellTest {
    @Before
    fun setUp() = resetAppState()

    private val article = "https://blog.csdn.net/java_wu/article/details/120000004"

    private fun opensTheArticle(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val handlers = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(intent, 0)
        // The link must resolve to MainActivity alone, so the intent filters are checked before
        // the activity is built from the same intent.
        assertEquals(MainActivity::class.java.name, handlers.single().activityInfo.name)
        // setup runs the activity through create, start and resume, so the intent is handled as on
        // a real launch.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { activity.currentFragment() is ArticleFragment }
        val title = activity.currentFragment().requireView().findViewById<TextView>(R.id.article_title)
        // The title arrives when the article has loaded, so it is polled rather than read once.
        waitUntil { title.text.toString() == "Java 8 Stream 常用操作总结" }
        activity.finish()
    }

    @Test
    fun bothLinkSchemesOpenTheArticle() {
        // A codeplus link carries its target as Base64 of JSON in the data parameter, with the URL
        // nested under d. NO_WRAP keeps the Base64 on one line so the query stays whole.
        val json = """{"d":{"url":"$article"}}"""
        opensTheArticle("codeplus://shared?data=" + Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))
        // A codewear link passes the URL in u, and the parameters after it are expected to be
        // ignored.
        opensTheArticle("codewear://open?u=$article&utm_source=watch&utm_medium=app")
        opensTheArticle("codewear://open?u=$article")
    }

    @Test
    fun aBrokenCodePlusLinkLeavesHomeShowing() {
        // Each link is broken differently: no data parameter, data that is not Base64, and JSON
        // with url but no d wrapper. None may move off Home.
        for (link in listOf("codeplus://x", "codeplus://shared?data=%%%", "codeplus://shared?data=" +
                Base64.encodeToString("""{"url":"$article"}""".toByteArray(), Base64.NO_WRAP))) {
            val activity = launchHome(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            settle(100)
            assertTrue(link, activity.currentFragment() is HomeFragment)
        }
    }

    @Test
    fun backClosesHomeSearchFirstAndThenLeaves() {
        val activity = launchHome()
        val home = activity.currentFragment() as HomeFragment
        val search = home.requireView().findViewById<MaterialSearchView>(R.id.fragment_home_search)
        home.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.home_menu_search, 0)
        search.first<EditText>().setText("Kotlin")
        // The first back closes the open search and keeps the activity; only the second back
        // finishes it.
        activity.onBackPressed()
        assertFalse(search.isSearchOpen)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // a container whose fragment holds no child fragment has nothing to close
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, Fragment()).commitNow()
        assertFalse(FragmentChecker.isContainerChildVisible(activity, android.R.id.content))
    }

    /**
     * True when the decor view's flags include the light status bar flag, which draws dark icons
     * on a light bar.
     */
    private fun lightStatusBar(activity: MainActivity) =
        activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0

    @Test
    fun dayModeLightensTheStatusBarAndVivoPhonesGetItsColour() {
        // The brand is set before launch so the activity sees it when it styles its window.
        ShadowBuild.setBrand("vivo")
        val activity = launchHome()
        assertTrue(lightStatusBar(activity))
        // With this brand the status bar takes the statusBarColor resource.
        assertEquals(activity.getColor(R.color.statusBarColor), activity.window.statusBarColor)
    }

    @Test
    @Config(qualifiers = "night")
    fun nightModeDarkensTheStatusBar() {
        val activity = launchHome()
        // In night mode the light flag must be off.
        assertFalse(lightStatusBar(activity))
    }
}
