/*
 * Click callback that receives the clicked view, which may be null, and its position.
 */
package app.article.model

import android.view.View

interface OnItemClickListener {
    fun onItemClick(v: View?, position: Int)

}
