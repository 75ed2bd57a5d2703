/*
 * Caches the first requested article's details LiveData for the ViewModel's lifetime.
 */
package app.search.viewmodel

import androidx.lifecycle.LiveData
import app.article.repository.ArticleInfoRepository
import com.su.codeplus.Model.ArticleInfo.ArticleInfo
import androidx.lifecycle.ViewModel

class ArticleInfoViewModel :ViewModel() {

    var articleInfo: LiveData<ArticleInfo>? = null

    fun getArticleInfo(userId:String,articleId:String,skin:String,from:String): LiveData<ArticleInfo>? {
        // Later calls return the cached LiveData even if they pass different ids.
        if (articleInfo == null){
            articleInfo = ArticleInfoRepository.getArticleInfo(userId,articleId,skin,from)
        }
        return articleInfo
    }
}
