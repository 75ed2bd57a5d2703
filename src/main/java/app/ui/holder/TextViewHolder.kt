/*
 * Wraps an inflated row with lookups by view id. Each setter skips any view the layout lacks and
 * returns the holder so calls can chain.
 */
package app.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class TextViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {

        fun create(context: Context, parent: ViewGroup, layoutId: Int): TextViewHolder {
            // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
            // parent, while the parent still supplies the layout params.
            return TextViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        }

    }

    fun <T : View> findView(viewId: Int): T? {
        return itemView.findViewById<T>(viewId)
    }

    fun setText(viewId: Int, text: String): TextViewHolder {
        findView<TextView>(viewId)?.apply {
            this.text = text
        }
        return this
    }

    fun setTextAndColor(viewId: Int, text: String, color: Int): TextViewHolder {
        findView<TextView>(viewId)?.apply {
            this.text = text
            this.setTextColor(color)
        }
        return this
    }

    /**
     * GONE removes the view from layout as well as hiding it.
     */
    fun hideView(viewId: Int): TextViewHolder {
        findView<View>(viewId)?.apply {
            this.visibility = View.GONE
        }
        return this
    }

}
