package app.search.viewmodel

import android.app.Application
import app.article.repository.ArticleListRepository
import com.su.codeplus.Model.SearchData
import o0OO0o0.o000.Oo00o
import o0OO0o0.o000.d

class SearchViewModel(application: Application) : Oo00o(application) {

    val searchData: d<SearchData> by lazy(SearchDataFactory)

    val resultCount: d<Int> by lazy(ResultCountFactory)

    private var keyword: String? = null

    private var page = 1

    object SearchDataFactory : () -> d<SearchData> {
        override fun invoke() = d<SearchData>()
    }

    object ResultCountFactory : () -> d<Int> {
        override fun invoke() = d<Int>(0)
    }

    fun search(word: String?) {
        // A null word reuses the previous keyword, so this fetches the next page; with no keyword
        // yet, nothing runs.
        word?.let { keyword = it }
        keyword?.let { word ->
            launch {

                val d = searchData
                val targetSearchData = ArticleListRepository.instance.searchBlogs(word, page)
                // Message text is built but not logged
                "数量${targetSearchData.result_vos.size}"
                val oldSearchData = d.O0o0O0O()
                // Later pages are appended in place to the existing data; the first page is stored
                // as is.
                val newSearchData = oldSearchData?.apply {
                    result_vos.addAll(targetSearchData.result_vos)
                } ?: targetSearchData
                d.oOOo(newSearchData)
                // This is the size of the latest page, not the running total.
                resultCount.o000(targetSearchData.result_vos.size)
                // This only runs after a successful fetch, so a failed request retries the same
                // page.
                page++
            }
        }
    }
}
