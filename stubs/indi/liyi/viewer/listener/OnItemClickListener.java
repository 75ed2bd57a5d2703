// Stand-in for the unserved library indi.liyi:viewer: a small working replacement written from
// this app's calls.
package indi.liyi.viewer.listener;

import android.widget.ImageView;

/** Called when the image of a page is tapped. */
public interface OnItemClickListener {
    boolean onItemClick(int position, ImageView view);
}
