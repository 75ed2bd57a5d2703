/*
 * Turns code blocks in a loaded article into tap targets that open a separate code screen.
 * injectCodeViewer runs a script that adds a click handler to every pre element, and it stores the
 * WebView's context. viewCode is exposed to JavaScript and is called with the article URL and the
 * tapped block's outerHTML. It rebuilds the cached article page so that only that block remains,
 * and then starts CodeViewActivity with the result. injectCodeViewer must run before any tap,
 * because viewCode does nothing while the context is null.
 */
package app.webview.code

import kotlinx.coroutines.Dispatchers
import org.jsoup.Jsoup
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.su.codeplus.View.Activity.CodeViewActivity
import com.su.codeplus.WebView.ArticleWebView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object CodeViewInjector {
    /**
     * Set by injectCodeViewer and read by viewCode, which does nothing while this is null.
     */
    private var appContext: Context? = null

    fun injectCodeViewer(web: WebView, targetUrl: String) {
        // Makes every <pre> block clickable so it opens in the code viewer
        web.evaluateJavascriptCode(
            """{
    var codes = document.querySelectorAll("pre");
    var curCodeDom = document.querySelector("code");
    var curStyle = document.defaultView.getComputedStyle(curCodeDom, null);
    var color = curStyle.backgroundColor;
    for (var i = 0; i < codes.length; i++) {
        codes[i].onclick = function () {
            CodeModeIns.viewCode(${JSONObject.quote(targetUrl)},this.outerHTML);
        };
    }
}"""
        )
        appContext = web.context
    }

    fun setEnabled(enabled: Boolean) {

    }

    @JavascriptInterface
    fun viewCode(url: String, code: String) {
        // While ImageViewBridge reports an open image viewer, code taps are ignored.
        if (ImageViewBridge.imageOpened) {
            return
        }
        appContext?.let { context ->

            val html = ArticleWebView.cache[url] ?: return@let
            MainScope().launch {
                // Jsoup parsing runs on a background dispatcher. The intent and startActivity run
                // back in the main scope.
                val parse = withContext(Dispatchers.Default) {

                    val root = Jsoup.parse(html)
                    root.getElementById("content_views")?.attr("style", "padding: 0px;")
                    root.getElementsByClass("postTime").remove()
                    // replace the article body with the clicked code block
                    root.getElementById("content_views")?.children()?.remove()
                    val target = root.getElementById("content_views")
                    // The outerHTML string is parsed into nodes, so the tapped pre element becomes
                    // the container's only child.
                    target?.append(code)
                    root
                }
                val intent = Intent(context, CodeViewActivity::class.java).apply {
                    // With pretty printing off, the whitespace inside the code block is written
                    // out as it was received.
                    parse.outputSettings().prettyPrint(false)
                    putExtra("CM_CODE_HTML", parse.toString())
                }
                context.startActivity(intent)
            }
        }
    }



}
