/*
 * Tests write preferences with commit, launch Home and read results from the adapter's items.
 * Adapter position 0 is the category chip row, and a long-pressed chip saves its index as the
 * category; chip 6 saves 6. The counter stored under loads drives the rating prompt. Positive
 * values go up by one per load, negative values go down by one, and zero stays zero. A load that
 * finds 16 or -16 shows the prompt, and 16 becomes -1.
 */
package com.su.codeplus

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.adapter.ArticleListAdapter
import com.su.codeplus.Model.Article
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.HomeFragment
import com.su.codeplus.View.Fragment.RecordManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog

/** Home: the list of the saved category from the stand-in, category chips, paging, refresh and the rating prompt. */
@RunWith(AppTestRunner::class)
class HomeTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() = resetAppState()

    private fun home() = activity.currentFragment() as HomeFragment
    private fun list() = home().requireView().findViewById<RecyclerView>(R.id.articleList)
    private fun items(): List<Article> = (list().adapter as ArticleListAdapter).items ?: emptyList()
    private fun authors() = items().map { it.user_name }.toSet()
    private fun title() = home().getToolbar()!!.title?.toString()

    /**
     * The index counts chips inside the nested cat_list of the row at adapter position 0, and that
     * chip must already be bound.
     */
    private fun chip(index: Int) = list().findViewHolderForAdapterPosition(0)!!.itemView
        .findViewById<RecyclerView>(R.id.cat_list).findViewHolderForAdapterPosition(index)!!.itemView

    private fun swipe() = home().requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_home_swipe)

    /** What the layout does when a pull is released: it shows the spinner and calls its listener. */
    private fun pullToRefresh() {
        swipe().isRefreshing = true
        // Setting isRefreshing alone never calls the listener, so the private mListener field is
        // read by reflection. This depends on that field name inside SwipeRefreshLayout.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe()) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun start(): MainActivity {
        activity = launchHome()
        // Row 0 must be bound too, because chip() reaches the chips through it.
        waitUntil { items().isNotEmpty() && list().findViewHolderForAdapterPosition(0) != null }
        return activity
    }

    @Test
    fun savedDefaultCategoryIsShownWithUnescapedTitles() {
        App.getPreferences().edit().putInt(App.getString(R.string.shared_preference_category_key), 4).commit()
        start()
        // Category 4 holds only droid_lin's four articles, and row 1 shows items[0].
        assertEquals(setOf("droid_lin"), authors())
        assertEquals("RecyclerView 分页加载 & 下拉刷新实践", items()[0].title)
        val row = list().findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(items()[0].title, row.findViewById<TextView>(R.id.article_list_title).text.toString())
    }

    @Test
    fun anEmptyCategoryShowsTheEmptyRowWhichOpensNothing() {
        App.getPreferences().edit().putInt(App.getString(R.string.shared_preference_category_key), 1).commit()
        activity = launchHome()
        // An empty category never fills items, so the wait uses isDataLoaded; the adapter then
        // reports a single row.
        waitUntil { (list().adapter as ArticleListAdapter).isDataLoaded && list().findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list().adapter!!.itemCount)
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(200)
        // Tapping that row navigates nowhere, so Home is still the current fragment.
        assertTrue(activity.currentFragment() is HomeFragment)
    }

    @Test
    fun chipTapReloadsAndLongPressSavesTheDefaultForTheNextStart() {
        start()
        // The default load gives four items, and chip 3 narrows them to java_wu's two.
        assertEquals(4, items().size)
        chip(3).performClick() // Java
        waitUntil { authors() == setOf("java_wu") }
        assertEquals(2, items().size)

        chip(6).performLongClick() // Python
        assertEquals("已设置默认加载分类为Python", ShadowToast.getTextOfLatestToast())
        // A long press saves the chip's index, here 6, under the category key, and the next start
        // loads py_chen's list.
        assertEquals(6, App.getPreferences().getInt(App.getString(R.string.shared_preference_category_key), 0))
        start()
        waitUntil { authors() == setOf("py_chen") }
    }

    @Test
    fun bottomLoadsMoreAndAppendsTitleFollowsScrollAndRefreshReplaces() {
        start()
        waitUntil { title() == "首页" }
        // Scrolling far past the end reaches the bottom and appends the next page. The ids become
        // 120000001 to 120000008 in order, so the first four stay in place.
        list().scrollBy(0, 100000)
        waitUntil { items().size == 8 }
        assertEquals((1..8).map { "12000000$it" }, items().map { it.id })

        list().scrollBy(0, 100000)
        // Reaching the bottom a second time adds one more item, giving 9.
        waitUntil { items().size == 9 }
        list().scrollBy(0, -200)
        // Scrolling back up 200 changes the toolbar title, so the title follows the scroll
        // position.
        waitUntil { title() == "推荐" }

        val toolbar = home().requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.performClick()
        // Two clicks on the toolbar scroll the list to the top and restore the first title.
        toolbar.performClick()
        waitUntil { !list().canScrollVertically(-1) && title() == "首页" }

        pullToRefresh()
        // Refresh replaces all 9 items with the first page of 4 rather than appending.
        waitUntil { items().size == 4 }
    }

    @Test
    fun ratingCounterCountsUpFromOneDownFromMinusOneAndStopsAtZero() {
        val prefs = App.getPreferences()
        prefs.edit().putInt("loads", 3).commit()
        start()
        // Three at start becomes 4.
        assertEquals(4, prefs.getInt("loads", 1))
        // Each pair is the stored value before a refresh and after it: -3 goes to -4, 0 stays 0,
        // and 15 goes to 16.
        for ((before, after) in listOf(-3 to -4, 0 to 0, 15 to 16)) {
            prefs.edit().putInt("loads", before).commit()
            pullToRefresh()
            waitUntil { !swipe().isRefreshing }
            assertEquals(after, prefs.getInt("loads", 1))
        }
        // No load here found 16 or -16, so no dialog was ever made.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun ratingPromptAtSixteenLeadsToRecordsOrStopsForGood() {
        val prefs = App.getPreferences()
        prefs.edit().putInt("loads", 16).commit()
        start()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // The load that found 16 stored -1 and showed a prompt with no negative button.
        assertEquals(-1, prefs.getInt("loads", 1))
        assertFalse(prompt.getButton(AlertDialog.BUTTON_NEGATIVE).isShown)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.currentFragment() is RecordManagerFragment }

        activity.onBackPressed()
        waitUntil { activity.currentFragment() is HomeFragment }
        // A stored -16 makes the next load prompt again, and that prompt's negative button sets
        // the counter to 0.
        prefs.edit().putInt("loads", -16).commit()
        pullToRefresh()
        waitUntil { ShadowDialog.getLatestDialog() !== prompt && ShadowDialog.getLatestDialog()!!.isShowing }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The counter then stays at 0 on every later load, as the counter test shows, so the
        // prompt stops.
        waitUntil { prefs.getInt("loads", 1) == 0 }
    }

    @Test
    fun failedRequestLeavesTheListUsable() {
        start()
        AppTestRunner.withStandInStopped {
            pullToRefresh()
            waitUntil(1000) { true }
            assertEquals(4, items().size)
            // While the server is down, the failed refresh keeps the 4 items and leaves the
            // spinner showing.
            assertTrue(swipe().isRefreshing)
        }
        pullToRefresh()
        // After the restart, a new pull completes and clears the spinner.
        waitUntil { !swipe().isRefreshing }
    }
}
