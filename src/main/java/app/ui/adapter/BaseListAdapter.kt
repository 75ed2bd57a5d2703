package app.ui.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ui.holder.TextViewHolder

/**
 * Base class for RecyclerView adapters that need:
 * - header / footer items (e.g. empty-state, load-more hint)
 * - automatic [TextViewHolder] creation
 * - typed data items with generic binding
 *
 * Subclasses override only what they need.
 */
abstract class BaseListAdapter<T>(
    context: Context
) : RecyclerView.Adapter<TextViewHolder>() {

    /**
     * This separates "not loaded yet" (0 rows) from "loaded but empty" (one empty-state row).
     */
    var isDataLoaded = false

    open val context: Context = context

    // ------------------------------------------------------------------
    // Abstract hooks — each subclass picks the ones it needs
    // ------------------------------------------------------------------

    /** The layout type for data item rows. */
    abstract val itemType: Int

    /** The layout type for empty placeholder. 0 = no empty state. */
    abstract val emptyType: Int

    /** The layout type for the header row. 0 = no header. */
    open val headerType: Int = 0

    /** The layout type for the footer row (e.g. "load more"). 0 = no footer. */
    open val footerType: Int = 0

    /** Populate a data item row. */
    abstract fun bindItem(holder: TextViewHolder, item: T, position: Int)

    /** Populate the empty placeholder. */
    abstract fun bindEmpty(holder: TextViewHolder)

    /** Optional. */
    open fun bindHeader(holder: TextViewHolder) {}

    /** Optional. */
    open fun bindFooter(holder: TextViewHolder) {}

    /** Called after [TextViewHolder] is created; subclasses can set listeners, span sizes, etc. */
    abstract fun onViewHolderCreated(holder: TextViewHolder)

    // ------------------------------------------------------------------
    // Data
    // ------------------------------------------------------------------

    var items: List<T>? = null
        set(data) {
            // Setting items also marks the data as loaded, so an empty list shows the empty row.
            field = data
            isDataLoaded = true
            notifyDataSetChanged()
        }

    fun getItem(position: Int): T? {
        val list = items ?: return null
        return if (position < list.size) list[position] else null
    }

    /**
     * Computes how many rows to display.
     *  - N plus one for a header and one for a footer, if they exist, when there are items
     *  - 1  for the empty state once data has been loaded
     *  - 0  otherwise
     */
    override fun getItemCount(): Int {
        // Example: 5 items with a header and a footer give 7 rows. The header is at 0, items at 1
        // to 5, and the footer at 6.
        val list = items
        if (list != null && list.isNotEmpty()) {
            var count = list.size
            if (headerType != 0) count++
            return if (footerType != 0) count + 1 else count
        }

        return if (emptyType != 0 && isDataLoaded) 1 else 0
    }

    // ------------------------------------------------------------------
    // Item types
    // ------------------------------------------------------------------

    override fun getItemViewType(position: Int): Int {
        val list = items
        // With no items and a non-zero empty type, every position reports the empty type. With an
        // empty type of 0, the code falls through to the checks below.
        if (list == null || list.isEmpty()) {
            if (emptyType != 0) return emptyType
        }

        return if (position == 0 && headerType != 0) {
            headerType
        } else if (position == itemCount - 1 && footerType != 0) {
            footerType
        } else {
            itemType
        }
    }

    // ------------------------------------------------------------------
    // Create / Bind
    // ------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val holder = TextViewHolder.create(context, parent, viewType)
        onViewHolderCreated(holder)
        return holder
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        // Branches are tried in order, and an absent type is 0. The item type must be non-zero and
        // differ from the other types, or an item row would match an earlier branch.
        when (viewType) {
            emptyType -> bindEmpty(holder)
            headerType -> bindHeader(holder)
            footerType -> bindFooter(holder)
            else -> {
                // Positions are shifted past the header. For example, position 3 with a header
                // binds item 2.
                val index = if (headerType == 0) position else position - 1
                bindItem(holder, getItem(index)!!, position)
            }
        }
    }
}
