/*
 * Declares the Retrofit endpoints. Relative paths resolve against the base URL the instance was
 * built with. Article details come back as LiveData, which needs a LiveData call adapter on the
 * Retrofit instance. Search is a suspend call returning the parsed body. The article list returns
 * a Call that the caller must execute or enqueue.
 */
package app.article.model

import androidx.lifecycle.LiveData

import com.su.codeplus.Model.ArticleInfo.ArticleInfo
import com.su.codeplus.Model.ArticleResponseDataBeen
import com.su.codeplus.Model.SearchData

import retrofit2.http.Query
import retrofit2.http.Headers
import retrofit2.http.GET
import retrofit2.Call

/**
 * 描述：文章网络请求
 */
interface ArticleApi {



    /**
     * The version header is fixed and sent with every request to this endpoint.
     */
    @GET("v1/blog_details/may_login/get_article_details_info_html")
    @Headers(
            "version:0.6.0"
    )
    fun getArticleInfo(
        //userName
        @Query("bloggerUserName") bloggerUserName: String,
        //文章id
        @Query("articleId") articleId: String,
        @Query("from") from: String,
        @Query("skin") skin : String
    ): LiveData<ArticleInfo>

    /**
     * As a suspend function, Retrofit returns the parsed body directly and throws on non-2xx
     * responses.
     */
    @GET("api/v1/search")
    suspend fun search(
            @Query("q") q: String,
            @Query("p")p :Int,
            @Query("t")t :String
    ): SearchData

    @GET("articles")
    @Headers(
            "accept:application/json",
            "accept-encoding: gzip",
            "cookie: COOKIE_PLACEHOLDER"
    )
    fun listArticles(
        @Query("category") category: String,
        @Query("type") type: String,
        @Query("shown_offset") shown_offset: Long,
        //是否为第一次加载
        @Query("first_view") first_view : Boolean
    ): Call<ArticleResponseDataBeen>
}
