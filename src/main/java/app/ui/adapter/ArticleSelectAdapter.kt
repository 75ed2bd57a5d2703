/*
 * Shows articles in a list where a tap goes to the supplied listener and a long press starts a
 * multi-select action mode for bulk deletion. Selection is stored as row positions in
 * selectedItems. bindItem reads it to tint rows, and the action-mode callbacks read it to select
 * all or delete. A long press must start the mode before taps toggle selection. Ending the mode
 * clears the selection and rebinds every row.
 */
package app.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import app.article.data.ArticleRepository
import app.ui.holder.TextViewHolder
import app.ui.holder.listenItemClick
import app.ui.holder.listenItemLongClick
import app.article.model.OnItemClickListener
import com.su.codeplus.App
import com.su.codeplus.Model.ArticleInfo.Data
import com.su.codeplus.R
import java.util.HashMap

class ArticleSelectAdapter(val activity: Activity, private val itemClickListener: OnItemClickListener?) : BaseListAdapter<Data?>(activity), ActionMode.Callback {

    private var inSelectionMode = false
    /**
     * Key and value are both the row position, and a key's presence alone marks a row selected.
     * Entries therefore describe positions, not items, and depend on the current order of items.
     */
    private val selectedItems: HashMap<Int, Int> = HashMap()

    init {
        // Set to true at construction; nothing in this adapter changes it afterwards.
        isDataLoaded = true
    }

    override val itemType: Int
        get() = R.layout.item_article

    override val emptyType: Int
        get() = R.layout.item_empty

    override val footerType: Int
        get() = R.layout.item_footer

    override val context: Activity
        get() = activity

    override fun bindEmpty(holder: TextViewHolder) {
        holder.setText(R.id.empty_text, App.getString(R.string.empty))
    }

    override fun bindFooter(holder: TextViewHolder) {
        // The footer shows the total record count, using 0 while items is null.
        holder.setText(R.id.footer_text, "共" + (items?.size ?: 0) + "条记录")
    }

    override fun bindItem(holder: TextViewHolder, item: Data?, position: Int) {
        // The tint depends only on whether this position is selected, so recycled views get the
        // right background on every bind.
        if (selectedItems[position] == null) {
            holder.itemView.setBackgroundColor(Color.WHITE)
        } else {
            holder.itemView.setBackgroundColor(0x88FF1744.toInt())
        }
        // For a null item, the recycled view keeps its old texts, and item_text is hidden only for
        // non-null items.
        if (item != null) {
            if (item.title != null) holder.setText(R.id.item_title, item.title ?: "")
            if (item.nickName != null) holder.setText(R.id.item_account, item.nickName ?: "")
            if (item.description != null) holder.setText(R.id.item_digest, item.description ?: "")
            holder.hideView(R.id.item_text)
        }
    }

    override fun onViewHolderCreated(holder: TextViewHolder) {
        holder.listenItemClick { position ->
            if (getItemViewType(position) == R.layout.item_article) {
                if (!inSelectionMode) {
                    itemClickListener?.onItemClick(holder.itemView, position)
                } else {
                    // In selection mode a tap toggles this position and repaints just this view
                    // instead of notifying the adapter.
                    if (selectedItems[position] == null) {
                        selectedItems[position] = position
                        holder.itemView.setBackgroundColor(0x88FF1744.toInt())
                    } else {
                        selectedItems.remove(position)
                        holder.itemView.setBackgroundColor(Color.WHITE)
                    }

                }
            }
        }
        holder.listenItemLongClick { position ->
            if (getItemViewType(position) == R.layout.item_article) {
                if (!inSelectionMode) {
                    // Starts a fresh selection holding only the pressed row, then starts the
                    // action mode with this adapter as its callback.
                    selectedItems.clear()
                    selectedItems[position] = position
                    holder.itemView.setBackgroundColor(0x88FF1744.toInt())
                    inSelectionMode = true
                    activity.startActionMode(this)
                }
            }
            // The long press is reported as consumed in every case, including non-article rows and
            // presses made while already selecting.
            return@listenItemLongClick true
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.menu_del, menu)
        // On API 23 and above, the decor view's system UI visibility is changed while the mode is
        // shown. onDestroyActionMode later sets it to fullscreen layout with a light status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            window?.decorView?.systemUiVisibility = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false tells the framework the menu was not changed.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (items != null)
            when (item.itemId) {
                R.id.action_select_all -> {
                    // Works as a toggle. If the selected count already equals the item count, for
                    // example 5 of 5, everything is cleared; otherwise every position from 0 until
                    // size is added.
                    if (selectedItems.size == items!!.size) selectedItems.clear()
                    else for (i in 0 until items!!.size) {
                        selectedItems[i] = i
                    }
                    notifyDataSetChanged()
                    return false
                }
                R.id.action_delete -> {
                    // Gathers the non-null items at selected positions, in list order, then passes
                    // them all to the repository in one call.
                    val list = ArrayList<Data>()
                    for (i in 0 until items!!.size) {
                        if (selectedItems[i] != null) {
                            items?.get(i)?.let {
                                list.add(it)
                            }
                        }
                    }
                    ArticleRepository.delete(*list.toTypedArray())
                    // Finishing the mode runs onDestroyActionMode, which clears the selection and
                    // rebinds.
                    mode.finish()
                }
                else -> {
                    return false
                }
            }
        // Every path, including a null items list, reports the menu click as unhandled.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            if (window?.decorView != null)
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Leaving selection mode sends taps back to the listener, and the rebind turns every row
        // white again.
        inSelectionMode = false
        selectedItems.clear()
        notifyDataSetChanged()
    }
}
