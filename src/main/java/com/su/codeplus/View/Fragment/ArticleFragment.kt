/*
 * Shows one article in a web view with its title, author, avatar and post time, plus a speed-dial
 * menu to favorite it, scroll to top, share it or open it in a browser. The article comes from the
 * fragment arguments, is fetched through the view model, and the resulting data is loaded as HTML
 * and saved to the repository. Favorites and the saved copy share one article but use different
 * record ids. A second observer tracks whether a favorite record exists and keeps the favorited
 * flag in step for the menu. Links found in the page either open a new instance of this fragment
 * or leave the app.
 */
package com.su.codeplus.View.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import app.search.viewmodel.ArticleInfoViewModel
import app.model.util.ArticleConverter
import app.article.data.ArticleRepository
import app.webview.code.CodeWebViewClient
import app.webview.code.ImageViewBridge

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.su.codeplus.Model.Article
import com.su.codeplus.Model.ArticleInfo.ArticleInfo
import com.su.codeplus.Model.ArticleInfo.Data
import com.su.codeplus.Model.SearchData
import com.su.codeplus.R
import com.su.codeplus.WebView.ArticleWebView

import io.github.kobakei.materialfabspeeddial.FabSpeedDial

@Suppress("NAME_SHADOWING")
class ArticleFragment : Fragment() ,
    SwipeRefreshLayout.OnRefreshListener,
    CodeWebViewClient.UrlListener {

    /**
     * 文章Fragment
     * 提供收藏,回到顶部,分享,在浏览器中查看
     */

    private lateinit var layout: View
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var webView: ArticleWebView

    private lateinit var articleTitle: TextView
    private lateinit var authorName: TextView
    private lateinit var authorIcon: ImageView
    private lateinit var postTime: TextView

    private var fabSpeedDial: FabSpeedDial? = null
    private lateinit var viewModel: ArticleInfoViewModel
    /**
     * Set only once article info has loaded, so every action that reads it does nothing before
     * then.
     */
    private var articleData: Data? = null
    /**
     * Written only by the favorite-record observer and read when the menu opens or the favorite
     * button is tapped.
     */
    private var favorited = false

    private val fabClickListener: (FloatingActionButton, TextView?, Int) -> Unit =
        { _, _, id ->
            when (id) {
                // The id is rewritten on the shared data object before insert or delete, so
                // articleId "123" is stored or removed as "1230". The same object was saved as
                // "1231" when it loaded.
                R.id.fab_check_favorite -> {
                    // 操作收藏
                    articleData?.apply {
                        // 收藏使用以0结尾的id
                        this.id = "${this.articleId}0"
                    }
                    if (favorited) {
                        articleData?.let { ArticleRepository.delete(it) }
                    } else {
                        articleData?.let { ArticleRepository.insert(it) }
                    }
                }
                R.id.fab_to_top -> webView.scrollTo(0, 0)
                R.id.fab_share -> shareArticleInfo()
                R.id.fab_check_on_browser -> articleData?.apply {
                    onExternalUrl(ArticleConverter.buildArticleUrl(this))
                }
            }
        }

    /**
     * Passed to the web view client as a function reference, so it is evaluated only when called
     * and throws if no article has loaded yet.
     */
    private fun articleUrl() = ArticleConverter.buildArticleUrl(articleData!!)

    private class ArticleInfoObserver(
        val fragment: ArticleFragment
    ) : Observer<ArticleInfo> {
        // A null info or null data only shows a toast. Nothing is loaded and articleData stays
        // unset.
        override fun onChanged(info: ArticleInfo?) {
            info?.data?.let {
                // The menu stays hidden until the page reaches 80 percent progress, where the
                // chrome client shows it again.
                fragment.fabSpeedDial?.hide()

                // 加载文章
                fragment.webView.apply {
                    // The article URL is the base URL, so relative links and images in the body
                    // resolve against the article page.
                    loadDataWithBaseURL(
                        ArticleConverter.buildArticleUrl(it),
                        it.textBody,
                        "text/html",
                        "utf-8",
                        null
                    )
                }

                // 文章信息
                fragment.articleTitle.text = it.title ?: "载入错误"
                fragment.authorName.text = it.nickName
                fragment.postTime.text = "发布于" + it.postTime
                // Throws if the avatar URL is null.
                fragment.loadAuthorIcon(it.avatarUrl!!)

                // 保存文章并监听收藏状态
                it.id = "${it.articleId}1"
                ArticleRepository.insert(it)
                // Bound to the view lifecycle, so the observation ends when the view is destroyed.
                ArticleRepository.observeArticle("${it.articleId}0").observe(
                    fragment.viewLifecycleOwner,
                    ArticleDataObserver(it, this)
                )
                // Assigned last, so menu actions stay inert until loading and saving have run.
                fragment.articleData = it
            } ?: kotlin.run {
                Toast.makeText(fragment.requireContext(), "加载文章信息失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    private class ArticleDataObserver(
        private val data: Data,
        private val observer: ArticleInfoObserver
    ) : Observer<Data?> {
        /**
         * Inside the body, data is the parameter and not the field. A non-null favorite record
         * means the article is favorited.
         */
        override fun onChanged(data: Data?) {
            // 更新收藏状态
            data.apply {
                observer.fragment.favorited = this != null
            }
        }
    }

    private fun loadAuthorIcon(url: String) {
        try {
            authorIcon.apply {
                // Loads the source into the disk cache, shows the default avatar until loaded, and
                // scales to 80 pixels with a circular crop.
                Glide.with(context!!)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.ic_avatar)
                    .apply(RequestOptions().override(80))
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(this)
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }

    /**
     * The shared text is the title, then the article URL, then the sharer and app strings in
     * parentheses, offered through a chooser.
     */
    private fun shareArticleInfo() {
        articleData?.apply {
            val title = this.title
            val content = ArticleConverter.buildArticleUrl(this)
            val me = context!!.getString(R.string.sharer)
            val from = context!!.getString(R.string.share_app)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享文章")
            intent.putExtra(Intent.EXTRA_TEXT, "$title\n$content\n($me$from)")
            context!!.startActivity(Intent.createChooser(intent, "分享文章"))
        }
    }

    /**
     * A null URL is ignored. Otherwise the URL is handed to whatever app handles ACTION_VIEW.
     */
    override fun onExternalUrl(url: String?) {
        url?.apply {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * When no article has loaded, nothing is reloaded. The refresh indicator is cleared only by
     * the progress callback.
     */
    override fun onRefresh() {
        articleData?.apply {
            // Reloads the stored body with the article URL as the base URL, as on first load.
            webView.loadDataWithBaseURL(articleUrl(), textBody, "text/html", "utf-8", null)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this).get(ArticleInfoViewModel::class.java)

        // Arguments are tried in order: a serialized Article under "h_article", then a search
        // result under "s_article", then a URL string under "w_article". The first that is present
        // wins.
        var articleArg: Article? = null
        (arguments?.getSerializable("h_article") as? Article)?.also {
            articleArg = it
        } ?: kotlin.run {
            (arguments!!.getSerializable("s_article") as SearchData.ResultVo?)?.also {
                articleArg =  ArticleConverter.fromSearchResult(it)
            } ?: kotlin.run {
                arguments!!.getString("w_article")?.also {
                    articleArg = ArticleConverter.parseArticleUrl(it)
                }
            }
        }

        articleArg?.apply {
            // Throws if the resolved article lacks a user name or id. A null LiveData means
            // nothing is observed and no article loads.
            val articleInfoAttrs = viewModel.getArticleInfo(user_name!!, id!!, "", "")
            articleInfoAttrs?.observe(viewLifecycleOwner, ArticleInfoObserver(this@ArticleFragment))
        }
    }

    /**
     * Opens the link in a new article screen by passing it as "w_article", which onActivityCreated
     * turns back into an Article.
     */
    override fun onBlogUrl(url: String?) {
        Bundle().apply {
            putSerializable("w_article", url)
        }.also {
            Navigation.findNavController(layout).navigate(R.id.action_to_articleFragment, it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = inflater.inflate(R.layout.fragment_article, null)

        // toolbar
        layout.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitleTextAppearance(context, R.style.ToolbarTitle)
            setSubtitleTextAppearance(context, R.style.ToolbarSubTitleText)
        }

        run {
            articleTitle = layout.findViewById(R.id.article_title)
            authorName = layout.findViewById(R.id.article_author_name)
            authorIcon = layout.findViewById(R.id.article_author_icon)
            postTime = layout.findViewById(R.id.article_post_time)
        }

        // SwipeRefresh
        swipe = layout.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).apply {
            // Starts in the refreshing state and is cleared by the progress callback once the page
            // passes 79 percent.
            isRefreshing = true
            setOnRefreshListener(this@ArticleFragment)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setColorSchemeColors(context.getColor(R.color.icon))
            }
            setColorSchemeColors(requireContext().resources.getColor(R.color.forbidden))
            setProgressBackgroundColorSchemeColor(requireContext().resources.getColor(R.color.colorAccent))
        }

        // webview
        webView = layout.findViewById<ArticleWebView>(R.id.webview).apply {
            setBackgroundColor(requireContext().resources.getColor(R.color.background))

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // For example, progress 79 keeps the indicator on, while 80 turns it off and
                    // shows the menu.
                    swipe.isRefreshing = newProgress < 80
                    if (newProgress >= 80) {
                        fabSpeedDial?.apply {
                            hide()
                            // The menu is hidden and then shown again, making it visible every
                            // time progress is 80 or more.
                            visibility = View.VISIBLE
                            show()
                        }
                    }
                }
            }

            webViewClient = CodeWebViewClient(this@ArticleFragment, this@ArticleFragment::articleUrl)

            setWebScrollChangedListener { _, _, t, _, _ ->
                swipe.isEnabled = t < 5
            }
        }

        layout.findViewById<FabSpeedDial>(R.id.fab_speed_dial)?.apply {
            //将外层事件回调至监听器
            addOnMenuItemClickListener(fabClickListener)
            //开关时调整收藏fab的显示状态
            addOnStateChangeListener {
                // Runs only when the menu opens. It colours and labels the mini button at index 3
                // from the current favorited flag.
                if (it) {
                    getMiniFab(3).setColorFilter(
                        if (favorited) Color.RED else Color.WHITE
                    )
                    getMiniFabTextView(3).text = context.getString(
                        if (favorited) R.string.cancel_favorite else R.string.favorite
                    )
                }
            }
        }.let {
            // Stays null if the layout has no speed dial, and every use goes through a safe call.
            fabSpeedDial = it
        }

        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the image URLs registered under the article URL and the web view cache for it.
        // Nothing is cleared if no article loaded.
        articleData?.apply {
            val url = ArticleConverter.buildArticleUrl(this)
            ImageViewBridge.removeImageUrls(url)
            webView.removeCache(url)
        }
    }

}
