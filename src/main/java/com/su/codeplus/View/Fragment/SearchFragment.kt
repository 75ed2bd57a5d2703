/*
 * Shows search results for the query passed in the "text" argument and uses that query as the
 * toolbar title. The base class calls getLayoutResId for the layout and onFirstShow to set up the
 * list. onFirstShow creates the SearchViewModel, observes its results and its count, and starts
 * the search. Scrolling to the bottom, reported through ScrollListener, asks the view model to
 * search again with a null query.
 */
package com.su.codeplus.View.Fragment

import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.model.ScrollEdgeListener
import app.search.viewmodel.SearchViewModel
import app.ui.holder.ScrollListener
import app.ui.holder.SpacingItemDecoration
import app.ui.adapter.SearchResultAdapter
import com.app.code.plus.R
import com.su.codeplus.Base.BaseBarFragment

class SearchFragment: BaseBarFragment(), ScrollEdgeListener{

    private lateinit var viewModel: SearchViewModel
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var articleList: RecyclerView

    override fun getLayoutResId(): Int {
        // Sets the title color as a side effect whenever the base class asks for the layout id.
        setToolbarTitleColor(requireContext().resources.getColor(R.color.colorAccent))
        return R.layout.toolbar_container
    }

    override fun onFirstShow() {
        articleList = findContainerView(R.id.article_list)
        swipe = findContainerView(R.id.refresh)
        swipe.setColorSchemeColors(requireContext().resources.getColor(R.color.colorAccent))
        swipe.setProgressBackgroundColorSchemeColor(requireContext().resources.getColor(R.color.white))
        swipe.isRefreshing = true
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        articleList.layoutManager = layoutManager
        // Scroll events come back to this fragment. Only reaching the bottom acts on them.
        articleList.addOnScrollListener(ScrollListener(this))
        articleList.addItemDecoration(SpacingItemDecoration(0, 25, 0, 25))
        val articleAdapter = SearchResultAdapter(context)
        articleList.adapter = articleAdapter
        // Without arguments or a "text" string, no view model is made and no search runs, so the
        // spinner set above stays on.
        arguments?.let {
            val targetText = it.getString("text")
            targetText?.let{ target ->
                setToolbarTitle(target)
                viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
                // Only the second component of each emission is used as the list, and the spinner
                // stops when it arrives. The fragment itself, not its view, is the lifecycle owner
                // here.
                viewModel.searchData.observe(this, Observer { (_, list) ->
                    articleAdapter.items = list
                    swipe.isRefreshing = false
                })
                viewModel.resultCount.observe(this, Observer {
                    // A count of zero shows no toast; any other count is reported as the number of
                    // items updated.
                    if (it != 0){
                        Toast.makeText(requireContext(),"更新${it}条数据", Toast.LENGTH_LONG).show()
                    }
                })
                viewModel.search(target)
            }
        }
    }

    override fun shouldShowBackButton(): Boolean {
        return true
    }

    override fun onScrolling(dx: Int, dy: Int) {
        //无效操作
    }

    override fun onScrolledToBottom(dx: Int, dy: Int) {
        // Reaching the bottom starts a search with a null query. The spinner then shows until
        // searchData emits again.
        viewModel.search(null)
        swipe.isRefreshing = true
    }

    override fun onScrolledToTop(dx: Int, dy: Int) {
        //无效操作
    }

}
