// Stand-in for the unserved library indi.liyi:viewer: a small working replacement written from
// this app's calls.
package indi.liyi.viewer;

/** One image of the viewer. */
public class ViewData {

    private final Object imageSrc;

    public ViewData(Object imageSrc) {
        this.imageSrc = imageSrc;
    }

    public Object getImageSrc() {
        return imageSrc;
    }
}
