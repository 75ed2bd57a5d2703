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
        when {
            // A step that scrolls down by 10 or more calls hide, only while the main button is
            // visible.
            dyConsumed >= 10 //向下滑动
                    && child.mainFab.visibility == View.VISIBLE -> {
                child.hide()
            }
            // A step that scrolls up by more than 10 calls show only while the main button is not
            // visible; steps between -10 and 10 do nothing.
            dyConsumed < -10 //向上滑动
                    && child.mainFab.visibility != View.VISIBLE -> {
                child.show()
            }
        }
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
