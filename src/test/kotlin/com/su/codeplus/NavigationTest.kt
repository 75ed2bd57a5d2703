/*
 * Drives the main activity through Home's toolbar menu and checks which fragment is current after
 * each step. setUp resets the app state and launches Home before every test, so each test starts
 * on a fresh HomeFragment. home() casts the current fragment and fails if anything else is
 * showing.
 */
package com.su.codeplus

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.HomeFragment
import com.su.codeplus.View.Fragment.RecordManagerFragment
import com.su.codeplus.View.Fragment.SettingsWrapperFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The launcher shows Home; Home's menu opens the records (again after leaving them) and the settings. The other
 * destinations open from their callers in the tests of their jobs.
 */
@RunWith(AppTestRunner::class)
class NavigationTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        resetAppState()
        activity = launchHome()
    }

    private fun home() = activity.currentFragment() as HomeFragment

    @Test
    fun launcherShowsHomeWithToolbarAndList() {
        val view = home().requireView()
        // A list with no adapter would mean Home has not bound its article list.
        assertNotNull(view.findViewById<RecyclerView>(R.id.articleList).adapter)
        assertNotNull(view.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.home_menu_search))
    }

    @Test
    fun menuOpensRecordsTwiceAndSettings() {
        // leaving the records screen and coming back shows its two pages again
        repeat(2) {
            activity.openFromHomeMenu(R.id.home_menu_output)
            assertTrue(activity.currentFragment() is RecordManagerFragment)
            // The pages may appear after openFromHomeMenu returns, so the pager's child count is
            // polled until both exist.
            waitUntil { activity.findViewById<ViewPager>(R.id.view_pager).childCount == 2 }
            activity.onBackPressed()
            // Back must pop the records and bring Home back before the next round opens the menu
            // again.
            waitUntil { activity.currentFragment() is HomeFragment }
        }
        activity.openFromHomeMenu(R.id.home_menu_setting)
        assertTrue(activity.currentFragment() is SettingsWrapperFragment)
    }
}
