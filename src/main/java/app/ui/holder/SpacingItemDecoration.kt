/*
 * Gives every row left, right and bottom spacing, and only the row at layout position 0 gets top
 * spacing. The gap between rows therefore equals the bottom value, so with top 8 and bottom 4 the
 * first row starts 8 down.
 */
package app.ui.holder

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
        var left: Int,
        var top: Int,
        var right: Int,
        var bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.apply {
            this.left = this@SpacingItemDecoration.left
            this.right = this@SpacingItemDecoration.right
            this.bottom = this@SpacingItemDecoration.bottom
        }
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = top
        }
    }
}
