/*
 * Lists every ArticleCategory as a row and tracks one selected index. The selected row gets white
 * text on colorSelected, and the others get colorPrimary text on colorAccentTranslucent. A tap
 * moves the selection, rebinds every row and then tells the listener. A long press saves the row's
 * position as the default category in shared preferences and confirms it with a toast.
 */
package app.ui.adapter

import app.ui.holder.TextViewHolder
import app.article.model.ArticleCategory
import app.article.model.OnIndexChangedListener

import android.content.Context
import android.view.ViewGroup
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.su.codeplus.App
import com.su.codeplus.R

class CategoryAdapter(
    private val context: Context,
    private val listener: OnIndexChangedListener,
    private var selectedIndex: Int
) : RecyclerView.Adapter<TextViewHolder>() {

    override fun getItemCount(): Int {
        return ArticleCategory.values().size
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.setTextAndColor(
            R.id.category_name,
            ArticleCategory.values()[position].categoryName,
            context.getColor(if (selectedIndex == position) android.R.color.white else R.color.colorPrimary)
        )
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, and rebinding all rows clears the old
            // highlight.
            selectedIndex = position
            notifyDataSetChanged()
            listener.onIndexChanged(position)
        }
        holder.itemView.setOnLongClickListener {
            App.getPreferences().edit()
                .putInt(App.context.getString(R.string.shared_preference_category_key), position)
                .apply()
            Toast.makeText(
                context,
                "已设置默认加载分类为${ArticleCategory.values()[position].categoryName}",
                Toast.LENGTH_SHORT
            ).show()
            // Returning false leaves the long press unconsumed, so the click on release also
            // selects this category.
            return@setOnLongClickListener false
        }
        holder.itemView.findViewById<CardView>(R.id.cat_layout).apply {
            this.setBackgroundColor(context.getColor(if (position == selectedIndex) R.color.colorSelected else R.color.colorAccentTranslucent))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        return TextViewHolder.create(context, parent, viewType)
    }

    /**
     * There is a single view type, whose layout id onCreateViewHolder inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.recycler_category_fragment
    }

}
