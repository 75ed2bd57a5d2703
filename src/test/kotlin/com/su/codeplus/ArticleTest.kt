/*
 * Every test first calls open. It launches Home, taps a list row, then replays the page-finished
 * and full-progress callbacks that a WebView would send. Rows map to article IDs: row 1 gives
 * 120000001 and row 3 gives 120000003, because Home's row 0 holds the category chips. The helpers
 * look views up from the current article on each call, because following a blog link replaces the
 * fragment and the test then reassigns article.
 */
package com.su.codeplus

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.article.data.ArticleRepository
import app.webview.code.CodeViewInjector
import app.webview.code.ImageViewBridge
import com.su.codeplus.View.Activity.CodeViewActivity
import com.su.codeplus.View.Activity.ImageActivity
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.ArticleFragment
import com.su.codeplus.View.Fragment.HomeFragment
import com.su.codeplus.WebView.ArticleWebView
import indi.liyi.viewer.ImageViewer
import io.github.kobakei.materialfabspeeddial.FabSpeedDial
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The article screen opened from Home. Robolectric's WebView runs no JavaScript and reports no page
 * progress: the tests make the calls the WebView would make (page finished, progress, link loading) and the
 * calls the injected scripts would make to the two bridges, with the article's real HTML and URLs.
 */
@RunWith(AppTestRunner::class)
class ArticleTest {
    private lateinit var activity: MainActivity
    private lateinit var article: ArticleFragment

    @Before
    fun setUp() = resetAppState()

    private fun view() = article.requireView()
    private fun web() = view().findViewById<ArticleWebView>(R.id.webview)
    private fun dial() = view().findViewById<FabSpeedDial>(R.id.fab_speed_dial)
    private fun text(id: Int) = view().findViewById<TextView>(id).text.toString()
    /**
     * Builds an article URL from the user and the ID; the default user matches the articles opened
     * from rows 1 to 3.
     */
    private fun url(id: String, user: String = "droid_lin") = "https://blog.csdn.net/$user/article/details/$id"
    /**
     * After open(1) this set is 1200000011, and favoriting adds 1200000010. The visit record and
     * the favorite record of article 120000001 differ only in the last digit.
     */
    private fun ids() = ArticleRepository.getAll().map { it.id }.toSet()
    /**
     * Each call consumes one started intent and returns null once none are left.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Taps the Home row of the article at [row] and waits for its details; the page then finishes loading. */
    private fun open(row: Int) {
        activity = launchHome()
        val list = (activity.currentFragment() as HomeFragment).requireView().findViewById<RecyclerView>(R.id.articleList)
        // Scrolling first lets a row below the screen get bound before the tap.
        list.scrollToPosition(row)
        waitUntil { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        waitUntil { activity.currentFragment() is ArticleFragment }
        article = activity.currentFragment() as ArticleFragment
        // The title is the sign that the details arrived; after it, the shadow holds the loaded
        // data whose base URL is reported below.
        waitUntil { text(R.id.article_title).isNotEmpty() }
        val shadow = shadowOf(web())
        // The base URL given is the one the fragment passed to loadDataWithBaseURL, as a real
        // WebView would report it.
        shadow.webViewClient.onPageFinished(web(), shadow.lastLoadDataWithBaseURL.baseUrl)
        shadow.webChromeClient.onProgressChanged(web(), 100)
    }

    @Test
    fun homeRowShowsTheDetailsAndRecordsHistory() {
        open(1)
        assertEquals("RecyclerView 分页加载 & 下拉刷新实践", text(R.id.article_title))
        assertEquals("林安卓", text(R.id.article_author_name))
        assertTrue(text(R.id.article_post_time).startsWith("发布于2024-01-03"))
        val loaded = shadowOf(web()).lastLoadDataWithBaseURL
        assertEquals(url("120000001"), loaded.baseUrl)
        // The body goes in as HTML data with its code markup intact, not as a loaded URL.
        assertTrue(loaded.data.contains("<pre><code>"))
        waitUntil { ids() == setOf("1200000011") }
        waitUntil { view().findViewById<ImageView>(R.id.article_author_icon).drawable != null }
    }

    @Test
    fun favoriteTogglesTheReadLaterRecordAndTheDialFollows() {
        open(1)
        val dial = dial()
        assertEquals(View.VISIBLE, dial.mainFab.visibility)
        dial.mainFab.performClick()
        assertTrue(dial.isMenuOpened)
        // Mini fab indexes in these tests: 0 opens the browser, 1 shares, 2 goes back to top, 3
        // favorites.
        assertEquals("收藏", dial.getMiniFabTextView(3).text)
        dial.getMiniFab(3).performClick()
        waitUntil { "1200000010" in ids() }
        // the stored row reaches the fragment through Room's LiveData a moment later: reopen the dial until it has
        waitUntil {
            // Closing an already open menu first means every attempt ends with a newly opened
            // menu, and that menu's label is what gets checked.
            if (dial.isMenuOpened) dial.mainFab.performClick()
            dial.mainFab.performClick()
            dial.getMiniFabTextView(3).text == "取消收藏"
        }
        // A favorited article's mini fab is tinted red with SRC_ATOP.
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), dial.getMiniFab(3).colorFilter)
        dial.getMiniFab(3).performClick()
        waitUntil { "1200000010" !in ids() }
        // Unfavoriting removes only the favorite record; the visit record stays.
        assertTrue("1200000011" in ids())
    }

    @Test
    fun dialSharesOpensTheBrowserAndGoesBackToTop() {
        open(1)
        val dial = dial()
        // The page is moved 400 down so that back-to-top has a distance to undo.
        web().scrollTo(0, 400)
        dial.mainFab.performClick()
        dial.getMiniFab(2).performClick()
        assertEquals(0, web().scrollY)

        dial.mainFab.performClick()
        dial.getMiniFab(1).performClick()
        // Share goes through a chooser whose EXTRA_INTENT carries the text: the title, the article
        // URL and a closing tag line.
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("RecyclerView 分页加载 & 下拉刷新实践\n${url("120000001")}\n(分享自CodePlus)",
            share.getStringExtra(Intent.EXTRA_TEXT))

        dial.mainFab.performClick()
        dial.getMiniFab(0).performClick()
        // The browser action starts ACTION_VIEW on the article URL itself.
        val browser = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse(url("120000001")), browser.data)
    }

    @Test
    fun refreshReloadsTheBodyAndTheDialHidesAndShowsOnScroll() {
        open(2)
        val swipe = view().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // onRefresh is called directly on the fragment; the reload keeps the article URL as its
        // base and the same page body.
        article.onRefresh()
        val reloaded = shadowOf(web()).lastLoadDataWithBaseURL
        assertEquals(url("120000002"), reloaded.baseUrl)
        assertTrue(reloaded.data.contains("content_views"))

        web().scrollTo(0, 300)
        // With the page 300 down, the refresh layout is disabled, so a pull cannot start a refresh
        // mid-page.
        assertFalse(swipe.isEnabled)
        web().startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
        // A nested scroll of 30 down hides the dial, and 30 back up shows it again.
        web().dispatchNestedScroll(0, 30, 0, 0, null)
        assertEquals(View.GONE, dial().mainFab.visibility)
        web().dispatchNestedScroll(0, -30, 0, 0, null)
        assertEquals(View.VISIBLE, dial().mainFab.visibility)
        web().stopNestedScroll()

        // a finger dragged down the page scrolls it back up, so the dial stays
        fun touch(action: Int, y: Float) = web().onTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        // Down at 500 then a move to 530 is a 30-pixel drag toward the bottom of the screen.
        touch(MotionEvent.ACTION_DOWN, 500f)
        touch(MotionEvent.ACTION_MOVE, 530f)
        assertEquals(View.VISIBLE, dial().mainFab.visibility)
        touch(MotionEvent.ACTION_UP, 530f)
    }

    @Test
    fun linksOpenBlogArticlesInAppOthersInTheBrowserAndErrorsShowTheErrorPage() {
        open(1)
        val client = shadowOf(web()).webViewClient
        // A non-blog link goes to an outside activity, with that URL as its data.
        client.shouldOverrideUrlLoading(web(), "https://example.com/page")
        assertEquals(Uri.parse("https://example.com/page"), nextStarted()!!.data)

        // Only the main-frame flag varies; every request points at the article URL.
        fun request(mainFrame: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url("120000001"))
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
            override fun getDescription() = "net::ERR_CONNECTION_REFUSED"
        }
        client.onReceivedError(web(), request(false), error) // one image or script
        // A sub-resource error loads nothing, so lastLoadedUrl stays null.
        assertNull(shadowOf(web()).lastLoadedUrl)
        client.onReceivedError(web(), request(true), error)
        // A main-frame error replaces the page with the bundled error_page.html asset.
        assertEquals("file:///android_asset/error_page.html", shadowOf(web()).lastLoadedUrl)

        // A blog link with a query string opens in the app as a new ArticleFragment, not in the
        // browser.
        client.shouldOverrideUrlLoading(web(), url("120000004", "java_wu") + "?from=link")
        // The check compares identity, not type, because the new screen is also an
        // ArticleFragment.
        waitUntil { activity.currentFragment() !== article }
        article = activity.currentFragment() as ArticleFragment
        waitUntil { text(R.id.article_title) == "Java 8 Stream 常用操作总结" }
    }

    @Test
    fun imageTapOpensTheViewerOverAllImagesAndATapClosesIt() {
        open(3)
        val pageUrl = url("120000003")
        // The finished page got the injected script: the last evaluated JavaScript names the code
        // viewer hook.
        assertTrue(shadowOf(web()).lastEvaluatedJavascript.contains("CodeModeIns.viewCode"))
        // what the injected script does: hand over all image URLs, then report the tapped one
        val images = Jsoup.parse(shadowOf(web()).lastLoadDataWithBaseURL.data).select("img").map { it.attr("src") }
        assertEquals(2, images.size)
        // Both bridge calls are keyed by the page URL; the first registers the list, and the
        // second picks from it.
        ImageViewBridge.initImageUrlData(pageUrl, images.toTypedArray())
        ImageViewBridge.viewImage(pageUrl, images[1])
        val intent = nextStarted()!!
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, intent).setup()
        // Tapping images[1] shows 2/2, because the viewer counts from one over the two registered
        // images.
        assertEquals("2/2", viewer.get().findViewById<TextView>(R.id.image_count).text)
        val pager = viewer.get().findViewById<ImageViewer>(R.id.image_view)
        assertEquals(1, pager.currentPosition)
        ImageViewBridge.viewImage(pageUrl, images[0])
        // While the viewer is open, another tap starts nothing.
        assertNull(nextStarted())

        (pager.getChildAt(0) as ViewPager).getChildAt(0).performClick()
        // The click above lands on the first page of the ViewPager inside ImageViewer, and that
        // finishes the viewer.
        assertTrue(viewer.get().isFinishing)
        viewer.pause().stop().destroy()
        ImageViewBridge.viewImage(pageUrl, images[0])
        // Once the viewer is destroyed, a tap opens a new viewer again.
        assertEquals(ImageActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun codeTapOpensTheCodeViewerWithOnlyThatBlock() {
        open(1)
        val pageUrl = url("120000001")
        // Only the first pre block of the article is sent, the way a tap in the page would send
        // it.
        val code = Jsoup.parse(shadowOf(web()).lastLoadDataWithBaseURL.data).selectFirst("pre")!!.outerHtml()
        CodeViewInjector.viewCode(pageUrl, code)
        // The start may come later, so the wait only peeks and leaves the intent for nextStarted
        // to take.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = nextStarted()!!
        val html = Jsoup.parse(intent.getStringExtra("CM_CODE_HTML")!!)
        val content = html.getElementById("content_views")!!
        // The code page keeps only that pre inside content_views, with zero padding and no
        // post-time element.
        assertEquals(listOf("pre"), content.children().map { it.tagName() })
        assertEquals("padding: 0px;", content.attr("style"))
        assertTrue(html.getElementsByClass("postTime").isEmpty())
        val codeView = Robolectric.buildActivity(CodeViewActivity::class.java, intent).setup().get()
        // CodeViewActivity loads that HTML as data into its own web view.
        assertTrue(shadowOf(codeView.web).lastLoadDataWithBaseURL.data.contains("<pre>"))
    }

    @Test
    fun textZoomAppliesAndLeavingForgetsTheImagesAndCache() {
        // commit writes synchronously, so the value is in place before open reads it.
        App.getPreferences().edit().putInt("pre_read_text_zoom", 150).commit()
        open(1)
        assertEquals(150, web().settings.textZoom)
        val pageUrl = url("120000001")
        ImageViewBridge.initImageUrlData(pageUrl, arrayOf("http://127.0.0.1/img/a.png"))
        // The page URL is now a cache key; leaving the article must remove it along with the image
        // list.
        assertTrue(ArticleWebView.cache.containsKey(pageUrl))
        activity.onBackPressed()
        waitUntil { activity.currentFragment() is HomeFragment }
        assertNull(ImageViewBridge.getImageUrls(pageUrl))
        assertFalse(ArticleWebView.cache.containsKey(pageUrl))
    }
}
