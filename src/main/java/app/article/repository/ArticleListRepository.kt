package app.article.repository

import app.article.api.ApiProvider
import app.article.model.ArticleCategory
import com.su.codeplus.Model.Article
import com.su.codeplus.Model.ArticleResponseDataBeen
import com.su.codeplus.Model.SearchData
import o000.Oo00o.Oo00o.O00oO.Oo00o
import o00o0O.d0
import o00o0O.n
import o00o0O.p
import o0OO0o0.o000.d

class ArticleListRepository {

    init {
        // Instance created and not kept
        d<ArticleResponseDataBeen>()
    }

    /**
     * The same holder is returned from every loadArticles call, so observers registered earlier
     * also receive later results.
     */
    private val articles: d<ArticleResponseDataBeen> = d<ArticleResponseDataBeen>()

    /**
     * The instance is shared, so this response is kept across calls and across callers.
     */
    private var articleResponse: ArticleResponseDataBeen? = null

    companion object {

        /**
         * The lazy initializer defaults to synchronized mode, so one instance is created even with
         * concurrent first access.
         */
        private val instanceHolder: Lazy<ArticleListRepository> = lazy(ArticleListRepositoryFactory)

        val instance: ArticleListRepository by instanceHolder
    }

    object ArticleListRepositoryFactory : () -> ArticleListRepository {
        override fun invoke() = ArticleListRepository()
    }

    suspend fun searchBlogs(keyword: String, page: Int): SearchData = ApiProvider.searchApi.search(keyword, page, "blog")

    fun loadArticles(isLoadMore: Boolean, categoryType: Int):d<ArticleResponseDataBeen> {
        // categoryType is used as an ordinal index, so a value outside the enum's range throws
        // before any request is made.
        ApiProvider.csdnApi.listArticles(ArticleCategory.values()[categoryType].categoryToken,if (isLoadMore) "new" else "more",categoryId = 0L,isLoadMore = isLoadMore).m(object :p<ArticleResponseDataBeen>{
            override fun O00oO(call: n<ArticleResponseDataBeen>, response: d0<ArticleResponseDataBeen>) {
                val body = response.Oo00o()
                // A null body posts nothing, and observers keep the previous value.
                if (body != null){
                    val bodyArticles = body.articles
                    if (bodyArticles != null){
                        for (articleItem:Article in bodyArticles){
                            val url = articleItem.url
                            // Only entries whose url contains blog.csdn.net have their text
                            // rewritten; all other entries pass through unchanged.
                            if (url != null && url.contains("blog.csdn.net")){
                                val title = articleItem.title
                                if (title != null){
                                    // Strings without an ampersand skip the Oo00o.Oo00o call.
                                    if (title.indexOf("&") != -1){
                                        articleItem.title = Oo00o.Oo00o(title)
                                    }
                                    // desc is only processed when title is non-null.
                                    val desc = articleItem.desc
                                    if (desc != null && desc.indexOf("&") != -1){
                                        articleItem.desc = Oo00o.Oo00o(desc)
                                    }
                                }

                            }

                        }
                    }
                    if (articleResponse != null && !isLoadMore){
                        val newArticles = body.articles
                        if (newArticles != null){
                            articleResponse?.articles?.addAll(newArticles)
                        }
                    }else{
                        articleResponse = body
                    }
                    articles.o000(articleResponse)
                    // Message text is built but not logged
                    "请求成功，数量${body.articles?.size}"
                }
            }

            override fun Oo00o(
                call: n<ArticleResponseDataBeen>,
                t: Throwable
            ) {
                // Failures are only printed, so observers get no update or error signal.
                t.printStackTrace()
            }

        })
        return articles
    }

}
