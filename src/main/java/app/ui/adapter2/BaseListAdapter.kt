package app.ui.adapter2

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
    private val context: Context
) : RecyclerView.OOO00_2<TextViewHolder>() {

    private var items: List<T>? = null
    /**
     * This separates "not loaded yet" (0 rows) from "loaded but empty" (one empty-state row).
     */
    private var dataLoaded = false

    fun setDataLoaded(loaded: Boolean) {
        this.dataLoaded = loaded
    }

    open fun getContext(): Context = context

    // ------------------------------------------------------------------
    // Abstract hooks — each subclass picks the ones it needs
    // ------------------------------------------------------------------

    /** The layout type for data item rows. */
    abstract fun getItemType(): Int

    /** The layout type for empty placeholder. 0 = no empty state. */
    abstract fun getEmptyType(): Int

    /** The layout type for the header row. 0 = no header. */
    open fun getHeaderType(): Int = 0

    /** The layout type for the footer row (e.g. "load more"). 0 = no footer. */
    open fun getFooterType(): Int = 0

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

    fun setItems(data: List<T>) {
        // Setting items also marks the data as loaded, so an empty list shows the empty row.
        items = data
        dataLoaded = true
        o00O0o()
    }

    fun getItems(): List<T>? = items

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
    override fun OOO00(): Int {
        // Example: 5 items with a header and a footer give 7 rows. The header is at 0, items at 1
        // to 5, and the footer at 6.
        val list = items
        if (list != null && list.isNotEmpty()) {
            var count = list.size
            if (getHeaderType() != 0) count++
            return if (getFooterType() != 0) count + 1 else count
        }

        return if (getEmptyType() != 0 && dataLoaded) 1 else 0
    }

    // ------------------------------------------------------------------
    // Item types
    // ------------------------------------------------------------------

    override fun O0o0O00Oo(position: Int): Int {
        val list = items
        // With no items and a non-zero empty type, every position reports the empty type. With an
        // empty type of 0, the code falls through to the checks below.
        if (list == null || list.isEmpty()) {
            if (getEmptyType() != 0) return getEmptyType()
        }

        return if (position == 0 && getHeaderType() != 0) {
            getHeaderType()
        } else if (position == OOO00() - 1 && getFooterType() != 0) {
            getFooterType()
        } else {
            getItemType()
        }
    }

    // ------------------------------------------------------------------
    // Create / Bind
    // ------------------------------------------------------------------

    override fun f(parent: ViewGroup, viewType: Int): TextViewHolder {
        val holder = TextViewHolder.factory.create(getContext(), parent, viewType)
        onViewHolderCreated(holder)
        return holder
    }

    override fun d(holder: TextViewHolder, position: Int) {
        val viewType = O0o0O00Oo(position)

        // Branches are tried in order, and an absent type is 0. The item type must be non-zero and
        // differ from the other types, or an item row would match an earlier branch.
        when (viewType) {
            getEmptyType() -> bindEmpty(holder)
            getHeaderType() -> bindHeader(holder)
            getFooterType() -> bindFooter(holder)
            else -> {
                // Positions are shifted past the header. For example, position 3 with a header
                // binds item 2.
                val index = if (getHeaderType() == 0) position else position - 1
                bindItem(holder, getItem(index)!!, position)
            }
        }
    }
}
