package app.article.model

/**
 * Reports list changes by range. A move carries two positions and no count.
 */
interface ItemRangeListener {
    fun onItemRangeInserted(positionStart: Int, itemCount: Int)
    fun onItemRangeRemoved(fromPosition: Int, itemCount: Int)
    fun onItemRangeMoved(fromPosition: Int, toPosition: Int)

}
