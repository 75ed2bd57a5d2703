/*
 * Hosts the main layout and sets up the status bar: a fixed colour on vivo and oppo devices, then
 * dark or light mode to match the night setting. Back goes to the default handling only when
 * FragmentChecker reports that the container's child is not visible.
 */
package com.su.codeplus.View.Activity

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.su.codeplus.R
import app.model.util.FragmentChecker
import com.jaeger.library.StatusBarUtil

class MainActivity : AppCompatActivity(R.layout.activity_main) {
    override fun onBackPressed() {
        // When this returns true, the default back handling is skipped and the activity stays
        // open.
        if (!FragmentChecker
                .isContainerChildVisible(this, R.id.main_container_view)
        ) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val brand = android.os.Build.BRAND
        //浅色 颜色基于状态栏颜色来设置
        if ("vivo" == brand || "oppo" == brand) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.statusBarColor))
        }
        // Masking uiMode keeps only the night bits; an undefined night mode falls to light mode.
        when (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                //夜间模式
                StatusBarUtil.setDarkMode(this)
            }
            else -> {
                //非夜间模式
                StatusBarUtil.setLightMode(this)
            }
        }
    }
}
