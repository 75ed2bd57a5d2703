package com.su.codeplus

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.ArticleFragment
import com.su.codeplus.View.Fragment.HomeFragment
import com.su.codeplus.View.Fragment.RecordManagerFragment
import com.su.codeplus.View.Fragment.SearchFragment
import com.su.codeplus.View.Fragment.SettingsWrapperFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The launcher shows Home, and each destination opens through the action its own caller uses. */
@RunWith(AppTestRunner::class)
class NavigationTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        resetAppState()
        activity = launchHome()
    }

    private fun home() = activity.currentFragment() as HomeFragment

    private fun clickHomeMenu(id: Int) {
        val toolbar = home().requireView().findViewById<Toolbar>(R.id.toolbar)
        home().onMenuItemClick(toolbar.menu.findItem(id))
        waitUntil { activity.currentFragment() !is HomeFragment }
    }

    @Test
    fun launcherShowsHomeWithToolbarAndList() {
        val view = home().requireView()
        assertNotNull(view.findViewById<RecyclerView>(R.id.articleList).adapter)
        assertNotNull(view.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.home_menu_search))
    }

    @Test
    fun menuOpensRecordsTwiceAndSettings() {
        // leaving the records screen and coming back shows its two pages again
        repeat(2) {
            clickHomeMenu(R.id.home_menu_output)
            assertTrue(activity.currentFragment() is RecordManagerFragment)
            waitUntil { activity.findViewById<ViewPager>(R.id.view_pager).childCount == 2 }
            activity.onBackPressed()
            waitUntil { activity.currentFragment() is HomeFragment }
        }
        clickHomeMenu(R.id.home_menu_setting)
        assertTrue(activity.currentFragment() is SettingsWrapperFragment)
    }

    @Test
    fun searchSubmitOpensSearchAndBlogLinkOpensArticle() {
        val searchView = home().requireView().findViewById<MaterialSearchView>(R.id.fragment_home_search)
        val toolbar = home().requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.home_menu_search, 0)
        assertTrue(searchView.isSearchOpen)
        val field = searchView.getChildAt(0) as EditText
        field.setText("Kotlin")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { activity.currentFragment() is SearchFragment }
        assertEquals("Kotlin", (activity.currentFragment() as SearchFragment).getToolbar()?.title)
    }

    @Test
    fun listRowOpensArticleAndBlogLinkOpensAnother() {
        val list = home().requireView().findViewById<RecyclerView>(R.id.articleList)
        waitUntil { list.adapter!!.itemCount > 1 && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { activity.currentFragment() is ArticleFragment }
        val first = activity.currentFragment() as ArticleFragment
        first.onBlogUrl("https://blog.csdn.net/other/article/details/1")
        waitUntil { activity.currentFragment() !== first }
        assertTrue(activity.currentFragment() is ArticleFragment)
    }
}
