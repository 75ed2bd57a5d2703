/*
 * Collects the image addresses of each loaded article and opens an image screen when one of them
 * is tapped. injectImageViewer runs a script that adds click handlers to every img. The script
 * sends all the sources back through initImageUrlData, keyed by the article URL, and the method
 * stores the WebView context. viewImage starts ImageActivity with the article key and the tapped
 * source. Other code can read or drop a stored list by that key.
 */
package app.webview.code

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.su.codeplus.View.Activity.ImageActivity
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object ImageViewBridge {
    /**
     * Maps an article URL to its image sources in page order. A repeat initImageUrlData call for
     * the same URL replaces the list.
     */
    private val urlMap: HashMap<String, List<String>> by lazy { HashMap() }
    private var context: Context? = null
    var imageOpened = false
    fun getImageUrls(url: String): List<String>? {
        return urlMap[url]
    }

    fun removeImageUrls(url: String) {
        urlMap.remove(url)
        // Once no lists remain, the context is cleared, and viewImage does nothing until the next
        // injection.
        if (urlMap.size == 0) {
            this.context = null
        }
    }

    fun injectImageViewer(web: WebView, targetUrl: String) {
        web.evaluateJavascriptCode(
            """{
    var objs = document.getElementsByTagName("img");
    var urls = new Array();
    for (var i = 0; i < objs.length; i++) {
        objs[i].onclick = function(){
            ImageViewIns.viewImage(${JSONObject.quote(targetUrl)},this.src);
        };
        urls[i] = objs[i].src;
    }
    ImageViewIns.initImageUrlData(${JSONObject.quote(targetUrl)},urls);
}"""
        )

        this.context = web.context
    }

    @JavascriptInterface
    fun checkHasUrls(url: String): Boolean {
        return urlMap[url] != null
    }

    @JavascriptInterface
    fun initImageUrlData(url: String, urls: Array<String>) {
        urlMap[url] = urls.asList()
    }

    @JavascriptInterface
    fun viewImage(url: String, imageUrl: String) {
        if (imageOpened) {
            return
        }
        context?.let {
            it.startActivity(
                Intent(it, ImageActivity::class.java).apply {
                    putExtra("IV_TARGET_UR", url)
                    putExtra("IV_IMAGE_URL", imageUrl)
                }
            )
        }
        // While this is true, further taps are ignored here and in CodeViewInjector.viewCode.
        imageOpened = true


    }
}
