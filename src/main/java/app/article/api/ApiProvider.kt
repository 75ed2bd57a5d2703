package app.article.api

import app.article.model.ArticleApi

import java.net.Proxy

import o00o0O.e0

import oOOo.o

object ApiProvider{

    /**
     * Builds a new instance on every call. The getters below return cached ones instead.
     */
    fun getApi(baseUrl:String) : ArticleApi{
         return buildApi( baseUrl)

    }

    /**
     * Created on first use and then shared, so every later call gets the same instance.
     */
    private val csdnApi: ArticleApi by lazy {
        getApi( "https://www.csdn.net/api/")
    }

    private val searchApi: ArticleApi by lazy {
        getApi( "https://so.csdn.net/")
    }

    fun buildApi(url: String): ArticleApi {
        val retrofitBuilder = e0.O00oO()
        retrofitBuilder.o0O0(url)
        val okHttpClient = o.Oo00o()
        okHttpClient.q(Proxy.NO_PROXY)
        retrofitBuilder.OOO00(okHttpClient.o0O0())
        retrofitBuilder.O00oO(o00o0O.j0.Oo00o.Oo00o.O0ao0oO000())
        return retrofitBuilder.o0OO0o0().O00oO(ArticleApi::class.java)

    }

    fun getSearchApi() : ArticleApi{
        return searchApi
    }
    fun getCsdnApi(): ArticleApi {
        return csdnApi
    }



}
