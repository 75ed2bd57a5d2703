/*
 * Backs up saved articles to a WebDAV server through a Sardine client and reads them back, keeping
 * every file under a CodePlus/ folder below the configured server path. Construction runs
 * loadConfig, which reads host, user name and password from the app preferences. Only when all
 * three are non-empty does it set serverPath and the client credentials; otherwise it posts a
 * toast on the main thread and serverPath stays null. backupArticles uploads all repository
 * articles as UTF-8 JSON in a timestamp-named .cpb2 file. listArticleFiles, openStream and
 * deleteFile act on names and paths built the same way.
 */
package app.webdav.sync

import app.article.data.ArticleRepository
import app.model.util.TimestampFormatter

import com.github.sardine.Sardine
import com.github.sardine.SardineFactory
import com.google.gson.Gson

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.su.codeplus.App

import java.io.IOException
import java.io.InputStream

class WebDavBackup {

    val client: Sardine = SardineFactory.begin()
    var serverPath: String? = null

    init { loadConfig() }

    /** Check if the CodePlus folder exists on the WebDAV server. */
    @Throws(IOException::class)
    fun folderExists(): Boolean =
        client.exists(serverPath + "CodePlus/")

    fun resolvePath(file: String): String =
        serverPath + "CodePlus/" + file

    fun deleteFile(fileName: String): Boolean {
        return try {
            val path = serverPath + "CodePlus/" + fileName
            client.delete(path)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Two passes over one listing: the first counts .cpb2 names to size the array, the second
     * fills it, so every slot gets a name; an IOException yields null rather than an empty array.
     */
    fun listArticleFiles(): Array<String?>? {
        try {
            val resources = client.list(serverPath + "CodePlus/")
            var count = 0

            for (resource in resources) {
                if (resource.name.endsWith(".cpb2")) count++
            }

            val files = arrayOfNulls<String>(count)
            var index = 0

            for (resource in resources) {
                if (resource.name.endsWith(".cpb2")) {
                    files[index] = resource.name
                    index++
                }
            }
            return files
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns false when there are no articles, when the JSON is null or when the upload throws; a
     * failure while checking or creating the folder is ignored and the upload is still tried.
     */
    fun backupArticles(): Boolean {
        try {
            if (!folderExists()) {
                client.createDirectory(serverPath + "CodePlus/")
            }
        } catch (e: IOException) { }

        val fileName = TimestampFormatter.currentStamp() + ".cpb2"
        val articles = ArticleRepository.getAll()
        if (articles.isEmpty()) return false

        val data = Gson().toJson(articles) ?: return false
        return try {
            client.put(
                serverPath + "CodePlus/" + fileName,
                data.toByteArray(Charsets.UTF_8)
            )
            true
        } catch (e: IOException) {
            false
        }
    }

    fun loadConfig() {
        val preferences = App.getPreferences()
        val host = preferences.getString("web_dav_host", "")
        val name = preferences.getString("web_dav_name", "")
        val secret = preferences.getString("web_dav_pwd", "")

        if (host != "" &&
            name != "" &&
            secret != ""
        ) {
            serverPath = host
            // The trailing slash lets every path be built by appending CodePlus/ directly to
            // serverPath.
            if (!serverPath!!.endsWith("/")) serverPath += "/"
            client.setCredentials(name, secret)
            return
        }
        // Built on IO threads too: the toast is shown on the main thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(App.context, "你必须先在设置里配置WebDav才能使用", Toast.LENGTH_SHORT).show()
        }
    }

    @Throws(IOException::class)
    fun openStream(path: String): InputStream = client.get(path)
}
