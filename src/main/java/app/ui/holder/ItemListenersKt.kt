/*
 * Forward a row's click or long press to a block, passing the holder's adapter position as read
 * when the event fires.
 */
package app.ui.holder

fun TextViewHolder.listenItemLongClick(block: (index: Int) -> Boolean) {
    itemView.setOnLongClickListener {
        block(adapterPosition)
    }
}

fun TextViewHolder.listenItemClick(block: (index: Int) -> Unit) {
    itemView.setOnClickListener {
        block(adapterPosition)
    }
}
