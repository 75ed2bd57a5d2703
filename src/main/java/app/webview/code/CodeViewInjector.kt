package app.webview.code

import OO0Oo.Oo00o.a0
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
        if (ImageViewBridge.imageOpened) {
            return
        }
        appContext?.let { context ->

            val html = ArticleWebView.cacheLazy[url] as String? ?: return@let
            MainScope().launch {
                val parse = withContext(a0.Oo00o()) {

                    val root = o000.O00oO.Oo00o.Oo00o(html)
                    root.n0("content_views").Y("style", "padding: 0px;")
                    root.o0("postTime")?.remove()
                    // replace the article body with the clicked code block
                    root.n0("content_views")?.d0()?.remove()
                    val target = root.n0("content_views")
                    target?.t0(code)
                    root
                }
                val conText = "链接:$url"

                val intent = Intent(context, CodeViewActivity::class.java).apply {
                    parse.W0().oOOo(false)
                    putExtra("CM_CODE_HTML", parse.toString())
                }
                context.startActivity(intent)
            }
        }
    }



}
