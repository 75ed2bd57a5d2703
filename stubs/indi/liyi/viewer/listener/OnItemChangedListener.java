// Stand-in for the unserved library indi.liyi:viewer: a small working replacement written from
// this app's calls.
package indi.liyi.viewer.listener;

import indi.liyi.viewer.ViewData;

/** Called when another page becomes the current one. */
public interface OnItemChangedListener {
    void onItemChanged(int position, ViewData viewData);
}
