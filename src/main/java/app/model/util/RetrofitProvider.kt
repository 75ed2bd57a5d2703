/*
 * Holds one Retrofit client built with the CmsConfig base URL, LiveDataCallAdapterFactory and a
 * Gson converter, so every caller shares the same settings.
 */
package app.model.util

import app.article.api.LiveDataCallAdapterFactory

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Shared client for CMS API calls. */
object RetrofitProvider {
    /**
     * Null until getClient first runs; nothing in this object resets it afterwards.
     */
    private var client: Retrofit? = null

    /** Returns the shared client for CMS API calls, building it on first use. */
    fun getClient(): Retrofit {
        // The client is built on the first call and the same instance is returned afterwards.
        if (client == null) {
            val builder = Retrofit.Builder()
            builder.baseUrl(CmsConfig.baseUrl)
            builder.addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            builder.addConverterFactory(GsonConverterFactory.create())
            client = builder.build()
        }
        return client!!
    }
}
