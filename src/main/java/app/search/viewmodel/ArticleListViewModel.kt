package app.search.viewmodel

import android.app.Application
import app.article.repository.ArticleListRepository
import com.su.codeplus.Model.ArticleResponseDataBeen
import o0OO0o0.o000.Oo00o
import o0OO0o0.o000.d

class ArticleListViewModel(application: Application) : Oo00o(application) {

    var articles: d<ArticleResponseDataBeen>? = null

    fun loadArticles(isLoadMore: Boolean, categoryType: Int): d<ArticleResponseDataBeen> {
        // The repository returns the same holder each time, so the reference stays stable across
        // calls and the !! below never fails.
        articles = ArticleListRepository.instance.loadArticles(isLoadMore,categoryType)
        return articles!!
    }
}
