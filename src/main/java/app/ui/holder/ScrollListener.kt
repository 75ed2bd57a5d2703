/*
 * Reports each scroll event to an optional callback as top, bottom or in between, and does nothing
 * when the callback is null. Top is checked first, so a list too short to scroll either way counts
 * as being at the top.
 */
package app.ui.holder

import app.article.model.ScrollEdgeListener

import androidx.recyclerview.widget.RecyclerView

class ScrollListener(private val callback: ScrollEdgeListener?) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (callback == null) {
            return
        }
        when {
            !recyclerView.canScrollVertically(-1) -> {
                // 已经到顶
                callback.onScrolledToTop(dx, dy)
            }
            !recyclerView.canScrollVertically(1) -> {
                // 已经到底
                callback.onScrolledToBottom(dx, dy)
            }
            else -> {
                // 正常滚动
                callback.onScrolling(dx, dy)
            }
        }
    }
}
