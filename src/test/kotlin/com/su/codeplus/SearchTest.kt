/*
 * Runs searches from Home's toolbar and checks the results screen they open. search opens the
 * toolbar's search view, types into its text field, sends the IME search action, waits for
 * SearchFragment and returns that fragment's list. results reads the list adapter's items and
 * treats null as no results. The tests expect results three at a time, with the next page fetched
 * when the list is scrolled to its end.
 */
package com.su.codeplus

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.article.repository.ArticleListRepository
import app.search.viewmodel.SearchViewModel
import app.ui.adapter.SearchResultAdapter
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.su.codeplus.Model.SearchData
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.ArticleFragment
import com.su.codeplus.View.Fragment.HomeFragment
import com.su.codeplus.View.Fragment.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Search from Home's toolbar: results from the stand-in, the next page at the bottom, a result opens its article. */
@RunWith(AppTestRunner::class)
class SearchTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        resetAppState()
        activity = launchHome()
    }

    private fun search(text: String): RecyclerView {
        val home = activity.currentFragment() as HomeFragment
        home.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.home_menu_search, 0)
        // The text field is taken as the search view's first child, so this cast depends on that
        // view's layout.
        val field = home.requireView().findViewById<MaterialSearchView>(R.id.fragment_home_search).getChildAt(0) as EditText
        field.setText(text)
        // IME_ACTION_SEARCH submits the query as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { activity.currentFragment() is SearchFragment }
        return activity.currentFragment().requireView().findViewById(R.id.article_list)
    }

    private fun RecyclerView.results(): List<SearchData.ResultVo> = (adapter as SearchResultAdapter).items ?: emptyList()

    @Test
    fun resultsPageOnAtTheBottomAndATapOpensTheArticle() {
        val list = search("e")
        waitUntil { list.results().size == 3 && list.findViewHolderForAdapterPosition(0) != null }
        // The toast reports how many results the first page added, 3 here.
        assertTrue(ShadowToast.showedToast("更新3条数据"))
        val firstTitle = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_title)
        // Titles are HTML, and the row must render them rather than show tags such as <em> as
        // text.
        assertTrue(!firstTitle.text.contains("<em>"))

        // Scrolling far past the end reaches the last row, which loads page two: 3 + 3 = 6
        // results, all with different ids.
        list.scrollBy(0, 100000)
        waitUntil { list.results().size == 6 }
        assertEquals(6, list.results().map { it.id }.toSet().size)

        val chosen = list.results()[4]
        list.scrollToPosition(4)
        waitUntil { list.findViewHolderForAdapterPosition(4) != null }
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        waitUntil { activity.currentFragment() is ArticleFragment }
        // The result object itself is handed to the article screen as the s_article argument, so
        // it must equal the chosen item.
        assertEquals(chosen, activity.currentFragment().requireArguments().getSerializable("s_article"))
        val title = activity.currentFragment().requireView().findViewById<TextView>(R.id.article_title)
        waitUntil { title.text.isNotEmpty() }
        // The shown title is the result's title with its HTML markup rendered away.
        assertEquals(android.text.Html.fromHtml(chosen.title).toString(), title.text.toString())
    }

    @Test
    fun anotherKeywordStartsAgainAtItsFirstPage() {
        val list = search("e")
        waitUntil { list.results().size == 3 }
        list.scrollBy(0, 100000)
        waitUntil { list.results().size == 6 }
        // A new keyword goes straight to the fragment's SearchViewModel. The list must then hold
        // exactly page 1 for Stream, not the six old rows plus new ones.
        ViewModelProvider(activity.currentFragment()).get(SearchViewModel::class.java).search("Stream")
        // The expected ids come from ArticleListRepository asked for page 1 directly.
        val expected = runBlocking { ArticleListRepository.instance.searchBlogs("Stream", 1) }.result_vos.map { it.id }
        waitUntil { list.results().map { it.id } == expected }
    }

    @Test
    fun aFailedSearchLeavesTheScreenUsable() {
        // Inside AppTestRunner.withStandInStopped the search request fails. The screen must stay
        // on SearchFragment and no other activity may be started.
        AppTestRunner.withStandInStopped {
            search("e")
            settle(500)
        }
        assertTrue(activity.currentFragment() is SearchFragment)
        assertNull("the crash screen opened", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun noMatchShowsTheEmptyRow() {
        val list = search("no such words anywhere")
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // No match yields one empty-state row rather than an empty list.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("没有搜索结果",
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.empty_text).text)
        // Tapping the empty row must not open an article.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(200)
        assertTrue(activity.currentFragment() is SearchFragment)
    }
}
