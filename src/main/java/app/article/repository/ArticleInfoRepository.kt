/*
 * Thin repository that asks ArticleApi for one article's details, returned as LiveData.
 */
package app.article.repository

import androidx.lifecycle.LiveData
import app.article.model.ArticleApi
import app.model.util.RetrofitProvider
import com.su.codeplus.Model.ArticleInfo.ArticleInfo

object ArticleInfoRepository {

    fun getArticleInfo(userId:String,articleId:String,skin:String,from:String): LiveData<ArticleInfo> {
        // The API receives from before skin, the reverse of this method's own parameter order.
        return RetrofitProvider.getClient().create(ArticleApi::class.java).getArticleInfo(userId,articleId,from,skin)
    }

}
