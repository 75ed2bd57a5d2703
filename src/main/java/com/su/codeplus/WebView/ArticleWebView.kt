/*
 * WebView for article HTML that turns on JavaScript with two script bridges, applies a stored text
 * zoom, and joins nested scrolling so a scrolling parent can take part of each vertical drag.
 * Every constructor runs initSettings, which must finish before any nested-scrolling override is
 * used, because they all delegate to the lateinit helper. HTML passed through loadDataWithBaseURL
 * is also kept in a process-wide map keyed by base URL, which removeCache trims. Scroll changes go
 * to an optional listener.
 */
package com.su.codeplus.WebView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.view.MotionEventCompat
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import app.webview.code.CodeViewInjector
import app.webview.code.ImageViewBridge
import com.su.codeplus.App
import kotlin.math.max

class ArticleWebView : WebView, NestedScrollingChild {
    private var scrollListener: WebScrollListener? = null
    private lateinit var nestedHelper: NestedScrollingChildHelper
    private var lastTouchY = 0
    /**
     * Total vertical shift of this view in the window during the current gesture. It is added to
     * each event's location and reset on ACTION_DOWN.
     */
    private var nestedOffsetY = 0
    /**
     * Despite the names, dispatchNestedPreScroll below fills nestedOffsetInWindow as its consumed
     * array and nestedConsumed as its window offset. dispatchNestedScroll also writes the window
     * offset into nestedConsumed.
     */
    private val nestedConsumed = IntArray(2)
    private val nestedOffsetInWindow = IntArray(2)

    fun interface WebScrollListener {
        fun onScrollChanged(view: View?, l: Int, t: Int, oldl: Int, oldt: Int)
    }


    companion object CacheCompanion {
        /**
         * One map shared by all instances and created on first access. Entries stay until
         * removeCache removes them or the process ends.
         */
        val cache by lazy { HashMap<String, String>() }

    }

    /**
     * htmlId must equal the baseUrl the HTML was loaded with, because that is the key
     * loadDataWithBaseURL stores.
     */
    fun removeCache(htmlId: String) {
        cache.remove(htmlId)
    }

    /**
     * Calls the superclass directly, so the caching override below is skipped and this HTML never
     * goes into cache.
     */
    fun loadHtml(html: String) {
        super.loadDataWithBaseURL(
            "", html, "text/html", "utf-8", null
        )
    }

    override fun loadDataWithBaseURL(
            baseUrl: String?,
            data: String?,
            mimeType: String?,
            encoding: String?,
            historyUrl: String?
    ) {
        // 调用父类的 loadDataWithBaseURL 方法
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        // Caches only when both are non-null. A later load with the same base URL overwrites the
        // earlier HTML.
        if (baseUrl != null && data != null) {
            cache[baseUrl] = data
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initSettings(context: Context) {
        // The helper must exist before isNestedScrollingEnabled is set, because that setter is
        // overridden to write through it. The reverse order would throw on the uninitialized
        // lateinit.
        nestedHelper = NestedScrollingChildHelper(this)
        isNestedScrollingEnabled = true
        // The stored zoom is a percentage, 100 when unset.
        settings.textZoom = App
            .getPreferences().getInt("pre_read_text_zoom", 100)
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        setWebContentsDebuggingEnabled(false)
        settings.javaScriptEnabled = true

        // These objects become callable from page JavaScript under the given names, which needs
        // javaScriptEnabled set above.
        addJavascriptInterface(ImageViewBridge, "ImageViewIns")
        addJavascriptInterface(CodeViewInjector, "CodeModeIns")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var result = false
        // Copy taken before event gets the nested offset. During a move it is shifted only by
        // parent offsets, and it is recycled at the end of every path.
        val trackedEvent = MotionEvent.obtain(event)
        val action = MotionEventCompat.getActionMasked(event)
        val y = event.y.toInt() // 获取垂直位置

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0 // 手指按下时初始化偏移量
        }

        event.offsetLocation(0f, nestedOffsetY.toFloat()) // 调整事件的垂直位置

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = y // 记录初始触摸位置
                startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL or ViewCompat.SCROLL_AXIS_VERTICAL) // 开始嵌套滚动
                result = super.onTouchEvent(event) // 调用父类方法处理事件
            }

            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up: lastTouchY 500 and y 470 give 30.
                var deltaY = lastTouchY - y // 计算垂直滚动距离

                // 询问父布局是否需要优先拦截滚动
                if (dispatchNestedPreScroll(0, deltaY, nestedOffsetInWindow, nestedConsumed)) {
                    deltaY -= nestedOffsetInWindow[1] // 减去已消耗的滚动距离
                    trackedEvent.offsetLocation(0f, nestedConsumed[1].toFloat()) // 调整追踪事件的垂直位置
                    nestedOffsetY += nestedConsumed[1] // 更新嵌套滚动偏移量
                }

                val oldY = scrollY // 记录滚动前位置
                lastTouchY = y - nestedConsumed[1] // 更新最后的触摸位置

                // Clamped only at zero: with scrollY 0 and deltaY -30 the new position is 0, so
                // dyConsumed is 0 and dyUnconsumed -30 goes to the parent. These values only split
                // the delta, and the view is not scrolled here.
                val newScrollY = max(0, oldY + deltaY) // 计算新的滚动位置
                val dyConsumed = newScrollY - oldY // 已消耗的滚动距离
                val dyUnconsumed = deltaY - dyConsumed // 未消耗的滚动距离

                // 分发未消耗的滚动距离给父布局
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, nestedConsumed)) {
                    lastTouchY -= nestedConsumed[1] // 更新最后的触摸位置
                    trackedEvent.offsetLocation(0f, nestedConsumed[1].toFloat()) // 调整追踪事件的垂直位置
                    nestedOffsetY += nestedConsumed[1] // 更新嵌套滚动偏移量
                }

                // 如果滚动没有被消耗，就自己处理
                if (nestedOffsetInWindow[1] == 0 && nestedConsumed[1] == 0) {
                    result = super.onTouchEvent(trackedEvent) // 调用父类方法处理事件
                }
            }

            // A second finger touching down also ends the nested scroll.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> {
                stopNestedScroll() // 停止嵌套滚动
                result = super.onTouchEvent(event) // 调用父类方法处理事件
            }
        }
        trackedEvent.recycle() // 回收追踪事件
        return result
    }

    /**
     * This and the following nested-scrolling overrides delegate to the helper, which finds and
     * calls the nested-scrolling ancestor.
     */
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return nestedHelper.isNestedScrollingEnabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return nestedHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        nestedHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return nestedHelper.hasNestedScrollingParent()
    }

    override fun dispatchNestedScroll(
            dxConsumed: Int,
            dyConsumed: Int,
            dxUnconsumed: Int,
            dyUnconsumed: Int,
            offsetInWindow: IntArray?
    ): Boolean {
        return nestedHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
        )
    }

    override fun dispatchNestedPreScroll(
            dx: Int,
            dy: Int,
            consumed: IntArray?,
            offsetInWindow: IntArray?
    ): Boolean {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    constructor(context: Context) : super(context) {
        initSettings(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSettings(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initSettings(context)
    }

    fun setWebScrollChangedListener(listener: WebScrollListener?) {
        scrollListener = listener
    }

    /**
     * Passes each scroll change on to the listener after the superclass has handled it.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (null != scrollListener) {
            scrollListener!!.onScrollChanged(this, l, t, oldl, oldt)
        }
    }

}
