/*
 * Shows articles as rows beneath a header row that holds a wrapping category list, plus an
 * empty-state row with a load-failure message. BaseListAdapter decides which bind method runs, and
 * this adapter supplies the three layouts and fills each kind of row. The category adapter and the
 * Flexbox layout manager are built once and reattached each time the header is bound. Tapping an
 * article row passes that article to the content screen through navigation.
 */
package app.ui.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

import app.ui.holder.TextViewHolder
import app.ui.holder.listenItemClick
import app.article.model.OnIndexChangedListener
import androidx.navigation.Navigation

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.su.codeplus.Model.Article
import com.su.codeplus.R

class ArticleListAdapter(context: Context, selectedIndex: Int, listener: OnIndexChangedListener) : BaseListAdapter<Article>(context) {

    /**
     * These layout ids also serve as view types, since the click handler compares getItemViewType
     * against itemType.
     */
    override val itemType = R.layout.recycler_article_item
    override val headerType = R.layout.recycler_category_viewpager
    override val emptyType = R.layout.recycler_empty_layout

    /**
     * It is built once with the starting selection, so the highlighted category survives header
     * rebinds.
     */
    private val categoryAdapter: CategoryAdapter = CategoryAdapter(context, listener, selectedIndex)
    private val layoutManager: FlexboxLayoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)

    override fun bindEmpty(holder: TextViewHolder) {
        holder.setText(R.id.empty_text, "加载失败")
    }

    override fun bindHeader(holder: TextViewHolder) {
        holder.itemView.findViewById<RecyclerView>(R.id.cat_list).apply {
            this.layoutManager = this@ArticleListAdapter.layoutManager
            this.adapter = this@ArticleListAdapter.categoryAdapter
        }
    }

    override fun bindItem(holder: TextViewHolder, article: Article, index: Int) {
        article?.apply {
            title?.let {
                holder.setText(R.id.article_list_title, this.title!!)
            }
            nickname?.let {
                holder.setText(R.id.article_list_user_nickname, this.nickname!!)
            }
            desc?.let {
                holder.setText(R.id.article_list_desc, this.desc!!)
            }
            // For example, 120 views and 4 comments show as "120查看 · 4评论".
            holder.setText(R.id.article_list_statistic, "${this.views}查看 · ${this.comments}评论")
            holder.findView<ImageView>(R.id.article_list_user_avatar)?.apply {
                // Each avatar is cached on disk as the fetched data, sized to 47 by 47 pixels and
                // cropped to a circle.
                Glide.with(this@ArticleListAdapter.context).load(avatar)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .apply(RequestOptions().override(47))
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(this)
            }
        }
    }

    override fun onViewHolderCreated(holder: TextViewHolder) {
        holder.listenItemClick {
            // The header and the empty-state row hold no article and open nothing.
            if (getItemViewType(it) != itemType) return@listenItemClick
            // The header sits at adapter position 0, so tapping position 3 opens data item 2.
            getItem(it - 1).apply {
                val args = Bundle()
                args.putSerializable("h_article", this)
                Navigation.findNavController(holder.itemView).navigate(R.id.action_articleListFragment_to_articleContentFragment, args)
            }
        }
    }

}
