/*
 * Declares operations on stored article records: LiveData observation, a plain read of all rows,
 * vararg insert and delete, and clear.
 */
package app.article.data

import androidx.lifecycle.LiveData
import com.su.codeplus.Model.ArticleInfo.Data

interface ArticleDao {

    fun observeArticle(id: String): LiveData<Data>

    fun observeAll(): LiveData<List<Data>>

    fun getAll(): List<Data>

    fun clear()

    fun insert(vararg article: Data)

    fun delete(vararg article: Data)

}
