/*
 * Shows the home article list. On first show it wires a pull-to-refresh list whose adapter reports
 * category changes, observes articles from ArticleListViewModel, and sets up the toolbar search
 * and menu. Category changes, pull-down and reaching the bottom of the list all call loadArticles
 * with the shared categoryIndex. The spinner clears only when the observer receives a non-null
 * article list. Each delivered list also moves a load counter in preferences that decides when a
 * rating prompt appears, and an incoming deep link is parsed after search setup and opens the web
 * article page.
 */
package com.su.codeplus.View.Fragment

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.su.codeplus.App
import com.su.codeplus.Base.BaseBarFragment
import com.su.codeplus.Model.ArticleResponseDataBeen
import com.su.codeplus.R
import app.article.model.ArticleCategory
import app.article.model.ScrollEdgeListener
import app.article.model.OnIndexChangedListener
import app.article.model.Refreshable
import app.search.viewmodel.ArticleListViewModel
import app.ui.adapter.ArticleListAdapter
import app.ui.holder.ScrollListener
import app.ui.holder.SpacingItemDecoration
import androidx.lifecycle.LifecycleObserver
import java.nio.charset.Charset
import kotlin.math.pow
import kotlin.math.sqrt

class HomeFragment : BaseBarFragment(), LifecycleObserver, ScrollEdgeListener, Refreshable {

    private lateinit var articleList: RecyclerView
    private lateinit var swipe:SwipeRefreshLayout
    private lateinit var searchView: MaterialSearchView
    private var viewModel: ArticleListViewModel? = null
    /**
     * Ordinal of the current ArticleCategory. onScrolling indexes ArticleCategory.values() with
     * it, so it must stay in range, including the value read back from preferences.
     */
    private var categoryIndex = ArticleCategory.HOME.ordinal

    override fun getLayoutResId()= R.layout.fragment_home

    override fun getToolbarMenuResId() = R.menu.menu_home

      override fun onFirstShow() {
        appComponent().inject(this)
        viewModel = ViewModelProvider(this).get(ArticleListViewModel::class.java)
        // A missing stored category falls back to index 0.
        categoryIndex = App.getPreferences().getInt(getString(R.string.shared_preference_category_key), 0)
        swipe = findContainerView(R.id.fragment_home_swipe)
        swipe.setColorSchemeColors(requireContext().resources.getColor(R.color.colorPrimary))
        swipe.setProgressBackgroundColorSchemeColor(requireContext().resources.getColor(R.color.colorAccent))
        // The spinner is turned on before the first load and stays on until the observer clears
        // it.
        swipe.isRefreshing = true
        articleList = findContainerView(R.id.articleList)
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        articleList.layoutManager = layoutManager
        articleList.addOnScrollListener(ScrollListener(this))
        articleList.addItemDecoration(SpacingItemDecoration(0, 25, 0, 25))
        val articleListAdapter = ArticleListAdapter(requireContext(), categoryIndex, object : OnIndexChangedListener {
            override fun onIndexChanged(index: Int) {
                // Ignored while viewModel is null. The new index is stored before loading so later
                // refreshes and page loads use the same category.
                viewModel?.let { viewModel ->
                    swipe.isRefreshing = true
                    categoryIndex = index
                    viewModel.loadArticles(true,categoryIndex)
                }
            }
        })
        articleList.adapter = articleListAdapter
        // Only the LiveData returned by this first call is observed. Later loadArticles calls drop
        // their return value, so the list updates only when this LiveData emits.
        viewModel?.loadArticles(true,categoryIndex)?.observe(this, object : Observer<ArticleResponseDataBeen> {
            override fun onChanged(it: ArticleResponseDataBeen?) {
                // A null response or null article list leaves the spinner running and skips the
                // rating counter.
                it?.articles?.let {
                   articleListAdapter.items = it
                    swipe.isRefreshing = false
                    promptRatingIfDue()
                }
            }

        })
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Full reloads pass true, as here; only the bottom-of-list load passes false.
                viewModel!!.loadArticles(true,categoryIndex)
            }
        })
        setToolbarClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                articleList.smoothScrollToPosition(0)
            }
        })

        // Search setup and deep-link handling both run only when a toolbar exists.
        getToolbar()?.let {
            searchView = findRootView(R.id.fragment_home_search)
            searchView.setBackgroundColor(resources.getColor(R.color.colorWhite))
            searchView.setMenuItem(it.menu.findItem(R.id.home_menu_search))
            searchView.setHint("搜索文章")
            searchView.setOnQueryTextListener(object: MaterialSearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    val bundle = Bundle().apply {
                        // The submitted query reaches the article list screen under the key text.
                        putString("text",query)
                    }
                    Navigation.findNavController(view!!).navigate(R.id.menu_home_to_articleListFragment,bundle)
                    searchView.clearFocus()
                    return true
                }

                // Returning false leaves typing to the view's default handling, so no search runs
                // before submit.
                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }
            })
            handleDeepLink()
        }
    }

    /**
     * 处理来自外部的Scheme url
     */
    fun handleDeepLink() {
        // Reads the launching activity's intent. Only a scheme that matches one of two string
        // resources yields an article url, which is passed as w_article to the web article page.
        activity?.let { activity ->
            activity.intent.let {
                if (it.scheme != null) {
                    var article: String? = null
                    if (it.scheme == activity.getString(R.string.scheme_codeplus)) {
                      // after the fixed prefix comes Base64 JSON holding the article url at d.url;
                      // a link that is too short or holds anything else opens nothing
                        try {
                          val encodeData = it.dataString!!.substring(23)
                          val decodeData = String(Base64.decode(encodeData.toByteArray(Charset.forName("UTF-8")),Base64.DEFAULT))
                          val jsonObject = JsonParser().parse(decodeData) as JsonObject
                          jsonObject["d"].asJsonObject["url"].asString.let {
                              article = it
                          }
                      } catch ( e: Exception) {
                          e.printStackTrace()
                      }
                    } else if (it.scheme == activity.getString(R.string.scheme_wear)) {
                        // strip the fixed prefix and the trailing utm parameters, if any
                        val url = it.dataString!!
                        val index = it.dataString!!.indexOf("&utm")
                        // Example: if "&utm" starts at position 40, characters 18 through 39
                        // become the url; without it, everything from position 18 onward is used.
                        val realUrl = if (index == -1) url.substring(18) else url.substring(18,index)
                        article = realUrl
                    }
                    // article stays null after a failed decode or an unknown scheme, so no
                    // navigation happens.
                    article?.let {
                        val bundle = Bundle().apply {
                            putSerializable("w_article",it)
                        }
                        Navigation.findNavController(view!!).navigate(R.id.menu_home_to_webArticlePageFragment,bundle)
                    }
                }
            }
        }
    }

    /**
     * Returns true and closes the search view when it is open; otherwise returns false with no
     * side effects.
     */
    override fun isRefreshing(): Boolean {
        return (searchView.isSearchOpen).apply {
            if (this) {
                searchView.closeSearch()
            }
        }
    }


    override fun onScrolledToTop(dx: Int, dy: Int) {
         setToolbarTitle("首页")
    }

    override fun onScrolling(dx: Int, dy: Int) {
        val title = ArticleCategory.values()[categoryIndex].categoryName
        // Skips setting the title on every scroll event once it already matches.
        if (getToolbar()?.title != title) {
            setToolbarTitle(title)
        }
    }

    override fun onScrolledToBottom(dx: Int, dy: Int) {
        // Requests the next page with false. The spinner clears when the observer next receives
        // articles.
        swipe.isRefreshing = true
        viewModel?.loadArticles(false, categoryIndex)
    }

    /**
     * Runs on every delivered article list, so refreshes and page loads also advance the counter.
     * A missing key starts it at 1.
     */
    private fun promptRatingIfDue() {
        val sharedPreferences = App.getPreferences()
        val editor = sharedPreferences.edit()
        val remaining = sharedPreferences.getInt("loads", 1)

        // n is |loads|: the dialog shows at 16, then the count runs down from -1; 0 stops counting
        val n = sqrt(remaining.toDouble().pow(2.0)).toInt()

        var result = 0
        // Trace from an empty store: loads 1 to 15 save 2 to 16, and load 16 shows the dialog and
        // saves -1. Loads 17 to 31 then save -2 to -16, and load 32 shows the dialog again, now
        // with the stop button. Every later showing also saves -1.
        if (n >= 16) {
            result = -1
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.updating)
            builder.setMessage(R.string.prompt_rating_message)
            builder.setPositiveButton(R.string.to_appraise) { _, _ -> Navigation.findNavController(view!!).navigate(R.id.menu_home_to_rateDialogFragment) }
            // The stop button is offered only in the negative phase, never on the first prompt.
            if (remaining < 0) {
                builder.setNegativeButton("不再提示", ClearLoadCountListener(editor,"loads"))
            }
            builder.create().show()
        } else if (n > 0) {
            result = if (remaining > 0) {
                remaining + 1
            } else {
                remaining - 1
            }
        }
        // Once the stored count is 0, n is 0 and result stays 0. After the stop button nothing
        // more is written, and the prompt never returns.
        if (result != 0) {
            editor.putInt("loads", result)
            editor.apply()
        }
    }


    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Without a view nothing navigates, but the click still counts as handled; unknown item
        // ids return false.
        view?.let {
            with(Navigation.findNavController(it)) {
                when(item.itemId) {
                    R.id.home_menu_setting -> navigate(R.id.menu_home_to_aboutFragment)
                    R.id.home_menu_output -> navigate(R.id.menu_home_to_rateDialogFragment)
                    else -> return false
                }
            }
        }
        return true
    }

    /**
     * Writes 0 under the given key through the editor it was built with, which promptRatingIfDue
     * reads as the signal to stop counting.
     */
    class ClearLoadCountListener(private val editor: SharedPreferences.Editor,private val key:String): DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            editor.putInt(key, 0)
            editor.apply()
        }
    }
}
