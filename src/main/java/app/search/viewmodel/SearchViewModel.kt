package app.search.viewmodel

import android.app.Application
import app.article.repository.ArticleListRepository
import com.su.codeplus.Model.SearchData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    val searchData: MutableLiveData<SearchData> by lazy { MutableLiveData<SearchData>() }

    val resultCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>(0) }

    private var keyword: String? = null

    private var page = 1

    fun search(word: String?) {
        // A null word reuses the previous keyword, so this fetches the next page; with no keyword
        // yet, nothing runs. A new word starts again at the first page.
        word?.let { keyword = it; page = 1 }
        keyword?.let { word ->
            launch {

                val targetSearchData = ArticleListRepository.instance.searchBlogs(word, page)
                val oldSearchData = if (page == 1) null else searchData.value
                // Later pages are appended in place to the existing data; the first page is stored
                // as is.
                val newSearchData = oldSearchData?.apply {
                    result_vos.addAll(targetSearchData.result_vos)
                } ?: targetSearchData
                searchData.postValue(newSearchData)
                // This is the size of the latest page, not the running total.
                resultCount.setValue(targetSearchData.result_vos.size)
                // This only runs after a successful fetch, so a failed request retries the same
                // page.
                page++
            }
        }
    }
}
