/*
 * Builds Retrofit-backed ArticleApi clients and keeps two shared instances, one for the main API
 * and one for search. Each instance is created lazily, so its base URL system property is read
 * only on first access, and the default is used when the property is unset. getApi just delegates
 * to buildApi, which does all the wiring.
 */
package app.article.api

import app.article.model.ArticleApi

import java.net.Proxy

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiProvider{

    fun getApi(baseUrl:String) : ArticleApi{
         return buildApi( baseUrl)

    }

    /**
     * Created once on first use and shared by every getCsdnApi caller.
     */
    private val csdnApiInstance: ArticleApi by lazy {
        getApi( System.getProperty("codeplus.csdn.url", "https://www.csdn.net/api/"))
    }

    private val searchApiInstance: ArticleApi by lazy {
        getApi( System.getProperty("codeplus.search.url", "https://so.csdn.net/"))
    }

    fun buildApi(url: String): ArticleApi {
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(url)
        val okHttpClient = OkHttpClient.Builder()
        // Forces direct connections, ignoring any proxy configured on the system.
        okHttpClient.proxy(Proxy.NO_PROXY)
        retrofitBuilder.client(okHttpClient.build())
        // Gson turns JSON response bodies into the declared return types.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        return retrofitBuilder.build().create(ArticleApi::class.java)

    }

    fun getSearchApi() : ArticleApi{
        return searchApiInstance
    }
    fun getCsdnApi(): ArticleApi {
        return csdnApiInstance
    }



}
