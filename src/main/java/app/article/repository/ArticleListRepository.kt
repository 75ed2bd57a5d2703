/*
 * Loads one category's article list through an asynchronous Retrofit callback, unescapes HTML
 * entities in blog.csdn.net items, and keeps the pages in one accumulated response. Every call
 * returns the same MutableLiveData, which is updated when the response arrives, so observers see
 * both replacements and appended pages.
 */
package app.article.repository

import app.article.api.ApiProvider
import app.article.model.ArticleCategory
import com.su.codeplus.Model.Article
import com.su.codeplus.Model.ArticleResponseDataBeen
import com.su.codeplus.Model.SearchData
import org.apache.commons.text.StringEscapeUtils
import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import androidx.lifecycle.MutableLiveData

class ArticleListRepository {

    /**
     * Shared by all calls, so an observer registered once keeps receiving later results.
     */
    private val articles: MutableLiveData<ArticleResponseDataBeen> = MutableLiveData<ArticleResponseDataBeen>()

    /**
     * Accumulated list; its article count becomes the offset for the next appended page.
     */
    private var articleResponse: ArticleResponseDataBeen? = null

    companion object {

        /**
         * Single lazily created instance, so the accumulated list outlives any one ViewModel.
         */
        val instance: ArticleListRepository by lazy { ArticleListRepository() }
    }

    suspend fun searchBlogs(keyword: String, page: Int): SearchData = ApiProvider.getSearchApi().search(keyword, page, "blog")

    fun loadArticles(isLoadMore: Boolean, categoryType: Int):MutableLiveData<ArticleResponseDataBeen> {
        // isLoadMore true sends "new", offset 0 and first_view; false sends "more" with the held
        // count, e.g. 20 articles held gives shown_offset 20. A categoryType outside
        // ArticleCategory.values() throws here, before any request.
        ApiProvider.getCsdnApi().listArticles(ArticleCategory.values()[categoryType].categoryToken,if (isLoadMore) "new" else "more",shown_offset = if (isLoadMore) 0L else (articleResponse?.articles?.size ?: 0).toLong(),first_view = isLoadMore).enqueue(object :Callback<ArticleResponseDataBeen>{
            override fun onResponse(call: Call<ArticleResponseDataBeen>, response: Response<ArticleResponseDataBeen>) {
                val body = response.body()
                if (body != null){
                    val bodyArticles = body.articles
                    if (bodyArticles != null){
                        for (articleItem:Article in bodyArticles){
                            val url = articleItem.url
                            // Items from other hosts keep their text as received; desc is only
                            // unescaped when title is non-null.
                            if (url != null && url.contains("blog.csdn.net")){
                                val title = articleItem.title
                                if (title != null){
                                    // Strings without an ampersand skip the unescape call.
                                    if (title.indexOf("&") != -1){
                                        articleItem.title = StringEscapeUtils.unescapeHtml4(title)
                                    }
                                    val desc = articleItem.desc
                                    if (desc != null && desc.indexOf("&") != -1){
                                        articleItem.desc = StringEscapeUtils.unescapeHtml4(desc)
                                    }
                                }

                            }

                        }
                    }
                    // Appends only when a list exists and isLoadMore is false; otherwise the body
                    // replaces the held response.
                    if (articleResponse != null && !isLoadMore){
                        val newArticles = body.articles
                        if (newArticles != null){
                            articleResponse?.articles?.addAll(newArticles)
                        }
                    }else{
                        articleResponse = body
                    }
                    articles.setValue(articleResponse)
                }
            }

            override fun onFailure(
                call: Call<ArticleResponseDataBeen>,
                t: Throwable
            ) {
                // Failures are only printed; the LiveData keeps its previous value.
                t.printStackTrace()
            }

        })
        // Returned before the request completes.
        return articles
    }

}
