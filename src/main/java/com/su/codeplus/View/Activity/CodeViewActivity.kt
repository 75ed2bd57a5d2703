/*
 * Shows an HTML string, passed in the CM_CODE_HTML intent extra, full-screen in an ArticleWebView,
 * and turns CodeViewInjector off when the screen is destroyed.
 */
package com.su.codeplus.View.Activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.webview.code.CodeViewInjector
import com.su.codeplus.R
import com.su.codeplus.WebView.ArticleWebView

class CodeViewActivity : AppCompatActivity() {
    lateinit var web: ArticleWebView
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        web = ArticleWebView(this)
        web.setBackgroundColor(resources.getColor(R.color.codeBackground))
        setContentView(web)
        val htmlCode = intent.getStringExtra("CM_CODE_HTML")
        // A missing or empty extra leaves the view showing only its background colour.
        if (htmlCode != null && htmlCode != "") {
            web.loadHtml(htmlCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // CodeViewInjector is disabled each time this activity is destroyed.
        CodeViewInjector.setEnabled(false)
    }
}
