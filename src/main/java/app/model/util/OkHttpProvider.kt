package app.model.util

import app.article.api.LiveDataCallAdapterFactory

import o00o0O.e0

/** Shared client for CMS API calls. */
object OkHttpProvider {
    private var client: e0? = null

    /** Returns the shared client for CMS API calls, building it on first use. */
    fun getClient(): e0 {
        // The client is built on the first call and the same instance is returned afterwards.
        if (client == null) {
            val builder = o00o0O.e0.O00oO()
            builder.o0O0(CmsConfig.baseUrl)
            builder.Oo00o(LiveDataCallAdapterFactory.create())
            builder.O00oO(o00o0O.j0.Oo00o.Oo00o.O0ao0oO000())
            client = builder.o0OO0o0()
        }
        return client!!
    }
}
