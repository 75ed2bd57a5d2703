package app.model.util

import com.su.codeplus.Model.Article
import com.su.codeplus.Model.ArticleInfo.Data
import com.su.codeplus.Model.SearchData

/**
 * Shared logic for converting [Data] (API response) and parsing article URLs
 * into [Article] entities.
 */
object ArticleConverter {

    /** Convert a [Data] (API browsing data) to a database [Article] entity. */
    fun toArticle(data: Data): Article = Article().apply {
        id = data.articleId
        user_name = data.userName
    }

    /** Parse a CSDN article URL like "https://blog.csdn.net/username/article/details/12345678". */
    fun parseArticleUrl(url: String): Article {
        var shortUrl = url.substring(url.indexOf(".net/") + 5)
        val endPos = shortUrl.indexOf("?")
        if (endPos != -1) shortUrl = shortUrl.substring(0, endPos)
        val urlArr = shortUrl.split("/")
        return Article().also {
            it.user_name = urlArr[0]
            it.id = urlArr[3]
        }
    }

    /** Build the full CSDN article URL from a [Data] object. */
    fun buildArticleUrl(data: Data): String =
        "https://blog.csdn.net/${data.userName}/article/details/${data.articleId}"

    /** Parse search result [SearchData.ResultVo] into an [Article] (reuses [parseArticleUrl]). */
    fun fromSearchResult(data: SearchData.ResultVo): Article =
        parseArticleUrl(data.url)
}
