/*
 * Holds an article response: status code, message, version and the article Data.
 */
package com.su.codeplus.Model.ArticleInfo

data class ArticleInfo(
    var code: Int,
    var `data`: Data,
    var msg: String,
    var version: String
)
