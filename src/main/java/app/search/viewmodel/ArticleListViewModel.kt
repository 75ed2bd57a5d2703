/*
 * Forwards article-list requests to the shared repository and keeps the LiveData it returns.
 */
package app.search.viewmodel

import android.app.Application
import app.article.repository.ArticleListRepository
import com.su.codeplus.Model.ArticleResponseDataBeen
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ArticleListViewModel(application: Application) : AndroidViewModel(application) {

    var articles: MutableLiveData<ArticleResponseDataBeen>? = null

    fun loadArticles(isLoadMore: Boolean, categoryType: Int): MutableLiveData<ArticleResponseDataBeen> {
        // The singleton repository returns the same LiveData on each call, so this field always
        // holds one instance.
        articles = ArticleListRepository.instance.loadArticles(isLoadMore,categoryType)
        return articles!!
    }
}
