package com.su.codeplus.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.su.codeplus.WebView.ArticleWebView
import io.github.kobakei.materialfabspeeddial.FabSpeedDial

/**
 * 悬浮按钮根据滑动方向自动显示或隐藏
 */
class WebFabMenuBehavior(context: Context, attributeSet: AttributeSet) :
    CoordinatorLayout.Behavior<FabSpeedDial>(context, attributeSet) {
    var lastScrollY = 0
    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FabSpeedDial,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            consumed
        )
        val message = "滑动 $dyConsumed $consumed $dyUnconsumed"
        when {
            // Compares this step's consumed scroll with the previous step's; a rise of 10 or more
            // calls hide, only while the main button is visible.
            dyConsumed - lastScrollY >= 10 //向下滑动
                    && child.mainFab.visibility == View.VISIBLE -> {
                child.hide()
            }
            // A drop below -10 calls show only while the main button is not visible; changes between
            // -10 and 10 do nothing.
            dyConsumed - lastScrollY < -10 //向上滑动
                    && child.mainFab.visibility != View.VISIBLE -> {
                child.show()
            }
        }
        // Stored on every call, so the thresholds apply to consecutive steps, e.g. 25 after 12 is
        // a change of 13.
        lastScrollY = dyConsumed
    }

    /**
     * Only scrolls from an ArticleWebView are tracked; other targets never reach onNestedScroll.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: FabSpeedDial,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return (target is ArticleWebView)
    }
}
