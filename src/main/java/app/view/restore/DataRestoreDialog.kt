/*
 * Lists the backup files on the WebDAV server as soon as it is constructed, showing a
 * non-cancelable loading dialog while the listing runs on the IO dispatcher. It then offers a
 * single-choice dialog of file names. The positive button merges the chosen backup into local
 * articles, the negative button clears local records before inserting, and the neutral button
 * deletes the remote file on a second press. The fields backupList, selectedIndex and
 * loadingDialog are shared across these steps, and loadingDialog is reassigned to the chooser so
 * the delete path can close it.
 */
package app.view.restore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.article.data.ArticleRepository
import app.article.data.ThreadPools
import app.model.util.SyncClock
import app.webdav.sync.WebDavBackup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.su.codeplus.Model.ArticleInfo.Data
import com.su.codeplus.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService

class DataRestoreDialog(val context: Context) {
    private val model by lazy { WebDavBackup() }
    private var executor: ExecutorService? = null

    private lateinit var backupList: Array<String>
    private var selectedIndex = 0

    // Holds the loading dialog first, then the backup chooser once it is shown
    private var loadingDialog: AlertDialog = createLoadingDialog(context, "正在获取备份记录...")

    /**
     * This runs after the property initializers above it, so loadingDialog already exists when the
     * listing coroutine shows it.
     */
    init {
        initBackupList()
    }

    @Throws(IOException::class)
    fun readBackupArticles(): List<Data> {
        // This needs backupList to be assigned, which happens only after a successful listing, and
        // it reads the file name at selectedIndex.
        val stream = model.openStream(model.resolvePath(backupList[selectedIndex]))
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        val sb = StringBuilder()
        var line: String?
        // Closing the reader also closes the remote stream.
        reader.use {
            // Lines are joined without their breaks, which JSON allows because breaks are only
            // whitespace between tokens.
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
        }
        val string = sb.toString()
        // The parameterized type tells Gson to build each element as Data rather than as a generic
        // map.
        val value = Gson().fromJson<List<Data>>(
            string,
            TypeToken.getParameterized(
                MutableList::class.java,
                Data::class.java
            ).type
        )
        return value
    }

    @SuppressLint("HandlerLeak")
    private fun initBackupList() {
        // Dialogs and toasts run on the main thread, and only the network listing moves to the IO
        // dispatcher.
        MainScope().launch {
            loadingDialog.show()
            val fileBackup = withContext(Dispatchers.IO) {
                model.listArticleFiles()
            }
            loadingDialog.dismiss()
            if (fileBackup != null) {
                // If any listed name is null, requireNoNulls throws IllegalArgumentException, and
                // this coroutine does not catch it.
                backupList = fileBackup.requireNoNulls()
                executor = ThreadPools.executor
                showChooseDialog()
            } else {
                Toast.makeText(context, "无有效备份记录", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showChooseDialog() {
        loadingDialog.dismiss()
        val builder = AlertDialog.Builder(context)
        builder.apply {
            setIcon(R.drawable.ic_cloud)
            setTitle("选择需要恢复的记录")
            // Item 0 is preselected to match the starting value of selectedIndex, so confirming
            // without a tap restores the first file.
            setSingleChoiceItems(backupList, 0) { _, which ->
                selectedIndex = which
            }
            setPositiveButton("合并") { _, _ ->
                MainScope().launch {
                    try {
                        withContext(Dispatchers.IO) {
                            val backupArticles = readBackupArticles()
                            // An empty backup is turned into an exception so that it shows the
                            // failure toast instead of reporting success with nothing restored.
                            if (backupArticles.isEmpty()) throw IOException()
                            for (data in backupArticles) {
                                ArticleRepository.insert(data)
                            }
                        }
                        Toast.makeText(context, "合并恢复成功", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Toast.makeText(context, "恢复失败:$e", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            setNegativeButton("覆盖") { _, _ ->
                MainScope().launch {
                    try {
                        withContext(Dispatchers.IO) {
                            val backupArticles = readBackupArticles()
                            if (backupArticles.isEmpty()) throw IOException()
                            // Local records are cleared only once the backup has been read, and on
                            // this thread, so the clear is done before the insert is queued.
                            ArticleRepository.ClearTask.run()
                            ArticleRepository.insert(*backupArticles.toTypedArray())
                        }
                        Toast.makeText(context, "合并恢复成功", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Toast.makeText(context, "恢复失败:$e", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // The null listener still creates the button. Its click handler is replaced after
            // show, which stops the default dismiss, so the dialog stays open after the first
            // press.
            setNeutralButton("删除", null)
        }
        val dialog = builder.create()
        loadingDialog = dialog
        dialog.show()
        // getButton only returns the button once the dialog has been shown.
        val deleteBtn = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        deleteBtn.setTextColor(deleteBtn.context.resources.getColor(android.R.color.holo_red_dark))
        deleteBtn.setOnClickListener {
            //先检测是否是第一次点击
            if (SyncClock.lastTimestamp == -1L
                || System.currentTimeMillis() - SyncClock.lastTimestamp > 3000
            ) {
                SyncClock.lastTimestamp = System.currentTimeMillis()
                Toast.makeText(it.context, "3秒内再按一次即可删除选中记录", Toast.LENGTH_LONG).show()
            } else {
                SyncClock.lastTimestamp = -1
                //点第二次
                MainScope().launch {
                    val result = withContext(Dispatchers.IO) {
                        model.deleteFile(backupList[selectedIndex])
                    }
                    Toast.makeText(it.context, "删除${if (result) "成功" else "失败"}", Toast.LENGTH_LONG)
                        .show()
                    // loadingDialog now holds the chooser, so this closes it whether the delete
                    // succeeded or not.
                    loadingDialog.dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * setCancelable(false) keeps the back button from closing the dialog, so only dismiss
         * removes it.
         */
        fun createLoadingDialog(context: Context, title: String): AlertDialog {
            val builder = AlertDialog.Builder(context)

            builder.apply {
                setTitle(title)
                setView(R.layout.dialog_loadind)
                setCancelable(false)
            }
            val dialog = builder.create()

            return dialog
        }
    }
}
