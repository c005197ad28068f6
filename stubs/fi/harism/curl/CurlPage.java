// Stand-in for the page-curl renderer, which can't be had here: one page of the book, holding the
// picture of each of its two sides.
package fi.harism.curl;

import android.graphics.Bitmap;

public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;

    private Bitmap front;
    private Bitmap back;

    /**
     * Keeps a copy of the picture for that side; the caller may reuse or recycle its bitmap.
     */
    public void setTexture(Bitmap texture, int side) {
        Bitmap copy = texture == null || texture.isRecycled() ? null : texture.copy(Bitmap.Config.ARGB_8888, false);
        // Any other side is ignored here; the library also takes SIDE_BOTH, which puts one picture
        // on both sides.
        if (side == SIDE_FRONT) {
            front = copy;
        } else if (side == SIDE_BACK) {
            back = copy;
        }
    }

    Bitmap getTexture(int side) {
        return side == SIDE_FRONT ? front : back;
    }
}
