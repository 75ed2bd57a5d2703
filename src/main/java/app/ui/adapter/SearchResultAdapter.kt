/*
 * Lists search results as article rows, showing each result's title and digest as plain text, plus
 * its view count and creation time, with the image hidden. A tap on a result row navigates to the
 * show_article destination, passing the result as a serializable under the key s_article.
 */
package app.ui.adapter

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import app.ui.holder.TextViewHolder
import app.ui.holder.listenItemClick
import com.su.codeplus.App
import com.su.codeplus.Model.SearchData.ResultVo
import com.su.codeplus.R

/**
 * The context must not be null; a null one throws at construction.
 */
class SearchResultAdapter(context: Context?) : BaseListAdapter<ResultVo>(context!!) {

    override val itemType = R.layout.item_article

    override val emptyType = R.layout.item_empty

    override fun bindEmpty(holder: TextViewHolder) {
        holder.setText(R.id.empty_text, App.getString(R.string.empty_search))
    }

    override fun bindItem(holder: TextViewHolder, item: ResultVo, position: Int) {
        // Html.fromHtml followed by toString drops the markup and keeps only the text.
        holder.findView<TextView>(R.id.item_title)?.text = Html.fromHtml(item.title).toString()
        holder.setText(R.id.item_digest, Html.fromHtml(item.digest).toString())
        holder.setText(R.id.item_text, item.view_num.toString() + "查看 · " + item.created_at)
        holder.findView<ImageView>(R.id.item_image)?.visibility = View.GONE
    }

    override fun onViewHolderCreated(holder: TextViewHolder) {
        holder.listenItemClick { position ->
            // The empty-state row has no article and opens nothing.
            val item = getItem(position) ?: return@listenItemClick
            val bundle = Bundle()
            bundle.putSerializable("s_article", item)
            Navigation.findNavController(holder.itemView).navigate(R.id.show_article, bundle)
        }
    }

}
