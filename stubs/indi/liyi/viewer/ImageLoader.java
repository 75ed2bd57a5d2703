// Stand-in for the unserved library indi.liyi:viewer: a small working replacement written from
// this app's calls.
package indi.liyi.viewer;

import android.widget.ImageView;

/** Fills an ImageView of the viewer from an image source. */
public abstract class ImageLoader {

    public interface LoadCallback {
    }

    public abstract void displayImage(Object src, ImageView imageView, LoadCallback callback);
}
