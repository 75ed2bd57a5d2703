package com.su.codeplus.Model

import java.io.Serializable

/**
 * Wraps one article-list response: a status flag, a message, two string markers and a nullable
 * article list.
 */
class ArticleResponseDataBeen : Serializable {
    var status = false
    var message: String? = null
    var last_view_time: String? = null
    var shown_offset: String? = null
    var articles: MutableList<Article>? = null
}
