/*
 * Plain JUnit checks, with no Robolectric runner, of ArticleConverter's URL round trip and of
 * CodeWebViewClient.isBlogUrl.
 */
package com.su.codeplus

import app.model.util.ArticleConverter
import app.webview.code.CodeWebViewClient
import com.su.codeplus.Model.ArticleInfo.Data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** URL rules of the article screen: parsing and building article URLs, and which links stay in the app. */
class ArticleRulesTest {
    @Test
    fun articleUrlsParseToAuthorAndIdAndBuildBack() {
        // The query string after the ID is dropped when parsing, and buildArticleUrl produces the
        // URL without one.
        val parsed = ArticleConverter.parseArticleUrl("https://blog.csdn.net/java_wu/article/details/120000004?spm=1001")
        assertEquals("java_wu", parsed.user_name)
        assertEquals("120000004", parsed.id)
        val data = Data().apply { userName = "java_wu"; articleId = "120000004" }
        assertEquals("https://blog.csdn.net/java_wu/article/details/120000004", ArticleConverter.buildArticleUrl(data))
        // toArticle fills the same user_name and id fields that parseArticleUrl fills, so both
        // paths end in the same Article shape.
        val back = ArticleConverter.toArticle(data)
        assertEquals(listOf("java_wu", "120000004"), listOf(back.user_name, back.id))
    }

    @Test
    fun onlyBlogLinksStayInTheApp() {
        assertTrue(CodeWebViewClient.isBlogUrl("https://blog.csdn.net/u/article/details/1"))
        // Blog-like words that appear only in the path are not enough.
        assertFalse(CodeWebViewClient.isBlogUrl("https://example.com/blog/csdn"))
    }
}
