/*
 * Routes article storage calls to the database's record DAO. Reads pass straight through and
 * return the DAO's results on the caller's thread. Clear, insert and delete are wrapped in
 * Runnable tasks and submitted to a shared executor, so those calls return before the write runs.
 * When the writes run relative to each other depends on that executor.
 */
package app.article.data

import androidx.lifecycle.LiveData
import com.su.codeplus.Database.AppDatabase
import com.su.codeplus.Model.ArticleInfo.Data
import java.util.concurrent.ExecutorService

object ArticleRepository : ArticleDao {

    private val executor: ExecutorService = ThreadPools.getExecutor()
    /**
     * Resolved once when the object is first used; the nested tasks reach this same DAO instance.
     */
    private val dao = AppDatabase.getDatabase().getRecordDao()

    override fun observeArticle(id: String): LiveData<Data> {
        return dao.observeArticle(id)
    }

    override fun observeAll(): LiveData<List<Data>> {
        return dao.observeAll()
    }

    override fun getAll(): List<Data> {
        return dao.getAll()
    }

    override fun clear() {
        executor.submit(ClearTask)
    }

    override fun insert(vararg article: Data) {
        // The vararg array goes to the task as is; its contents are read later on an executor
        // thread.
        executor.submit(ReplaceTask(article))
    }

    override fun delete(vararg article: Data) {
        executor.submit(DeleteTask(article))
    }

    // Intentionally does nothing.
    fun setType(type: String) {
    }

    /**
     * A single shared instance, so every clear() submits the same Runnable.
     */
    object ClearTask : Runnable {
        override fun run() {
            dao.clear()
        }
    }

    class ReplaceTask(private val articles: Array<out Data>) : Runnable {
        override fun run() {
            // If the insert throws, the same rows are deleted and inserted again; an exception
            // from that second attempt propagates out of run().
            try {
                dao.insert(*articles)
            } catch (e: Exception) {
                // On a failed insert, remove the rows and insert them again
                dao.delete(*articles)
                dao.insert(*articles)
            }
        }
    }

    class DeleteTask(private val articles: Array<out Data>) : Runnable {
        override fun run() {
            dao.delete(*articles)
        }
    }

}
