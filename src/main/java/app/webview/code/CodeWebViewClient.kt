/*
 * Handles page events for an article WebView. When a page finishes loading, it injects the image
 * and code tap handlers. When a main-frame load fails, it shows a bundled error page. Every
 * navigation goes to the listener instead of loading in the view. Both shouldOverrideUrlLoading
 * overloads go through handleUrl, so old and new API levels behave the same.
 */
package app.webview.code

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CodeWebViewClient(
    private val listener: UrlListener,
    private val articleUrl:  () -> String
) : WebViewClient() {

    // 定义回调接口处理不同URL行为
    interface UrlListener {
        fun onExternalUrl(url: String?)
        fun onBlogUrl(url: String?)
    }

    @Override
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.let {
            // articleUrl is called again on each finished page, so both scripts use the current
            // article key.
            ImageViewBridge.injectImageViewer(it,  articleUrl())
            CodeViewInjector.injectCodeViewer(it,  articleUrl())
        }
    }

    @Override
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Only a failed page replaces the article; a failed image or script does not.
        if (request.isForMainFrame) view.loadUrl("file:///android_asset/error_page.html")
    }

    @Override
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return handleUrl(request.url.toString())
    }

    @Deprecated("Deprecated in Java")
    @Override
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handleUrl(url)
    }

    /**
     * Both branches return true, so the WebView never follows a link itself. The only difference
     * is which listener callback runs.
     */
    private fun handleUrl(url: String): Boolean {
        return when {
            isBlogUrl(url) -> {
                listener.onBlogUrl(url)
                true
            }
            else -> {
                listener.onExternalUrl(url)
                true
            }
        }

    }

    companion object {
        /**
         * This is a substring test, so any URL that contains this host text anywhere counts as a
         * blog URL.
         */
        fun isBlogUrl(url: String): Boolean {
            return url.contains("blog.csdn.net")
        }
    }
}
