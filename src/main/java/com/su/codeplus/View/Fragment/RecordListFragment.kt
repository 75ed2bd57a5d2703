/*
 * Shows the saved records of one kind in a list and loads them the first time the page becomes
 * visible to the user. The kind comes from the "type" argument that newInstance sets. loadArticles
 * maps the repository's live list through ArticleTypeFilter and feeds the result to an
 * ArticleSelectAdapter. The inflated rootView is kept when the view is recreated, so loadArticles
 * may run again on the same views. setUserVisibleHint and onCreateView share the loaded flag so
 * that only one of them starts the first load, and tapping an item opens the edit destination with
 * that record.
 */
package com.su.codeplus.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.arch.core.util.Function
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.navigation.Navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.data.ArticleRepository
import app.article.model.OnItemClickListener
import app.model.util.ArticleConverter
import app.ui.holder.SpacingItemDecoration
import app.ui.adapter.ArticleSelectAdapter
import com.su.codeplus.Model.ArticleInfo.Data

@Suppress("DEPRECATION")
class RecordListFragment: Fragment() {

    /**
     * Inflated once and reused by every later onCreateView, so the views and their item decoration
     * outlive each view lifecycle.
     */
    private var rootView: View? = null
    /**
     * The filtered live list. The click handler reads items from its current value, which is the
     * same list the adapter shows, so positions match.
     */
    private var articles: LiveData<List<Data>>? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var loaded = false
    /**
     * Cleared on the first emission, so the entry animation plays only once per fragment instance
     * and not on later updates or reloads.
     */
    private var shouldAnimate = true

    /**
     * 监听当前Fragment是不是用户可以见的
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, or while the kept rootView has no live view. In
        // that case onCreateView does the load once it sees userVisibleHint, and the loaded flag
        // stops a second load here.
        if(!loaded && isVisibleToUser && view != null){
            loaded = true
            loadArticles()
        }
    }

    private fun loadArticles() {
        // Falls back to "0" only when the fragment has no arguments at all.
        val type = arguments.let { if (it != null) it.getString("type") else "0" }
        // Needs rootView to be set, so this must run after onCreateView has inflated it.
        val articleList: RecyclerView = rootView!!.findViewById(com.app.code.plus.R.id.record_list)
        refreshLayout = rootView!!.findViewById(com.app.code.plus.R.id.record_swipe)
        // The spinner shows until the first list arrives in the observer below.
        refreshLayout.isRefreshing = true
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        articleList.layoutManager = layoutManager
        val resource =
            AnimationUtils.loadAnimation(context, com.app.code.plus.R.anim.anim_article)
        val controller = LayoutAnimationController(resource)
        controller.order = LayoutAnimationController.ORDER_NORMAL
        // Each child starts its animation 0.2 of the animation's duration after the previous one,
        // in order from top to bottom.
        controller.delay = 0.2f
        // The kept view already has its spacing when this runs again.
        if (articleList.itemDecorationCount == 0) articleList.addItemDecoration(SpacingItemDecoration(0, 25, 0, 25))
        articleList.layoutAnimation = controller
        val articleAdapter = ArticleSelectAdapter(requireActivity(), object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (view == null) return
                val bundle = Bundle().apply {
                    putSerializable(
                        "h_article",
                        ArticleConverter.toArticle(articles!!.value!![position])
                    )
                }
                findNavController(view).navigate(com.app.code.plus.R.id.dest_edit, bundle)
            }
        })
        articleList.adapter = articleAdapter
        articles = Transformations.map(
            ArticleRepository.observeAll(),
            ArticleTypeFilter(type)
        )
        // Tied to the view lifecycle, so this observer is dropped when the view is destroyed and
        // is added again by the next load.
        articles?.observe(viewLifecycleOwner) {
            refreshLayout.isRefreshing = false
            articleAdapter.items = it
            // Pull-to-refresh is switched off once data arrives, so the layout serves only as a
            // loading indicator.
            refreshLayout.isEnabled = false
            if (shouldAnimate) {
                shouldAnimate = false
                articleList.scheduleLayoutAnimation()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null){
            rootView = inflater.inflate(com.app.code.plus.R.layout.fragment_record_list, container, false)
        }
        // When the page is already visible as its view is made, the load runs here, and loaded is
        // then set so that the visibility callback won't load again.
        if (userVisibleHint){
            loadArticles()
            loaded = true
        }
        return rootView
    }

    /**
     * Keeps, in their original order, the items whose id ends with type, the record kind's suffix.
     * For example, type "1" keeps ids "1" and "21" but not "10". The type must not be null.
     */
    private class ArticleTypeFilter(val type: String?): Function<List<Data>, List<Data>> {
        override fun apply(input: List<Data>): List<Data> {
            val result = mutableListOf<Data>()
            for (data in input){
                if (data.id.endsWith(type!!)){
                    result.add(data)
                }
            }
            return result
        }

    }

    companion object{

        /**
         * Stores type under the "type" key that loadArticles reads, and a null type is stored as
         * given.
         */
        fun newInstance(type: String?): RecordListFragment {
            val res = RecordListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            res.arguments = bundle
            return res
        }

    }
}
