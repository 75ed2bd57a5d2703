package app.article.model

import androidx.lifecycle.LiveData

import com.su.codeplus.Model.ArticleInfo.ArticleInfo
import com.su.codeplus.Model.ArticleResponseDataBeen
import com.su.codeplus.Model.SearchData

import o00o0O.k0.f
import o00o0O.k0.oOOo_2
import o00o0O.k0.O0ao0oO000_2
import o00o0O.n

/**
 * 描述：文章网络请求
 */
interface ArticleApi {



    @O0ao0oO000_2("v1/blog_details/may_login/get_article_details_info_html")
    @oOOo_2(
            "version:0.6.0"
    )
    /**
     * Returns LiveData rather than a plain value, so the client building this interface must
     * supply an adapter that produces LiveData.
     */
    fun getArticleInfo(
        //userName
        @f("bloggerUserName") bloggerUserName: String,
        //文章id
        @f("articleId") articleId: String,
        @f("from") from: String,
        @f("skin") skin : String
    ): LiveData<ArticleInfo>

    /**
     * This is a suspend function, so it must be called from a coroutine. The parsed result is
     * returned directly.
     */
    @O0ao0oO000_2("api/v1/search")
    suspend fun search(
            @f("q") q: String,
            @f("p")p :Int,
            @f("t")t :String
    ): SearchData

    @O0ao0oO000_2("articles")
    @oOOo_2(
            "accept:application/json",
            "accept-encoding: gzip",
            "cookie: COOKIE_PLACEHOLDER"
    )
    /**
     * The returned object only describes the request. The caller decides when and how it runs.
     */
    fun listArticles(
        @f("category") category: String,
        @f("type") type: String,
        @f("shown_offset") shown_offset: Long,
        //是否为第一次加载
        @f("first_view") first_view : Boolean
    ): n<ArticleResponseDataBeen>
}
