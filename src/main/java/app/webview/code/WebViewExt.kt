/*
 * Runs a script in the WebView with the javascript: prefix and ignores its result.
 */
package app.webview.code

import android.webkit.WebView

fun WebView.evaluateJavascriptCode(code: String) {
    evaluateJavascript("javascript:$code", null)
}
