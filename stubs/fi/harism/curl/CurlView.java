// Stand-in for the page-curl renderer, which can't be had here: a plain view that shows the pages
// its provider fills, one or two at a time, and turns them on a tap (right half forward, left half
// back) without the curl effect.
package fi.harism.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    public interface PageProvider {
        int getPageCount();

        /**
         * Fills the page at index with pictures of the given size.
         */
        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private int viewMode = SHOW_ONE_PAGE;
    private int currentIndex;
    private boolean allowFirstPageCurl = true;
    private boolean allowLastPageCurl = true;
    /** In two page mode the page left of the fold, whose back shows; else null. */
    private CurlPage leftPage;
    /** The page whose front shows on the right, or alone in one page mode. */
    private CurlPage rightPage;
    private final Rect rect = new Rect();

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        currentIndex = 0;
        updatePages();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        this.sizeChangedObserver = observer;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        updatePages();
    }

    public void setCurrentIndex(int index) {
        int count = pageProvider == null ? 0 : pageProvider.getPageCount();
        currentIndex = Math.max(0, Math.min(index, count));
        updatePages();
    }

    public void setAllowFirstPageCurl(boolean allow) {
        this.allowFirstPageCurl = allow;
    }

    public void setAllowLastPageCurl(boolean allow) {
        this.allowLastPageCurl = allow;
    }

    /**
     * Lets the pictures go while the screen is away.
     */
    public void onPause() {
        // The library's CurlView is a GLSurfaceView, whose onPause and onResume stop and restart
        // its render thread. This plain view has no such thread, so only the pictures are dropped
        // and later refilled.
        leftPage = null;
        rightPage = null;
    }

    /**
     * Fills the pictures again when the screen comes back.
     */
    public void onResume() {
        updatePages();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h);
        }
        updatePages();
    }

    private void updatePages() {
        leftPage = null;
        rightPage = null;
        if (pageProvider != null && getWidth() > 0 && getHeight() > 0) {
            int count = pageProvider.getPageCount();
            int pageWidth = viewMode == SHOW_TWO_PAGES ? getWidth() / 2 : getWidth();
            if (viewMode == SHOW_TWO_PAGES && currentIndex > 0 && currentIndex - 1 < count) {
                leftPage = new CurlPage();
                pageProvider.updatePage(leftPage, pageWidth, getHeight(), currentIndex - 1);
            }
            if (currentIndex < count) {
                rightPage = new CurlPage();
                pageProvider.updatePage(rightPage, pageWidth, getHeight(), currentIndex);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (viewMode == SHOW_TWO_PAGES) {
            int half = getWidth() / 2;
            if (leftPage != null) {
                // A page's back is seen from behind, so what the app put there (mirrored, as the
                // curl shows it) is mirrored back.
                canvas.save();
                canvas.scale(-1, 1, half / 2f, 0);
                drawSide(canvas, leftPage.getTexture(CurlPage.SIDE_BACK), 0, half);
                canvas.restore();
            }
            if (rightPage != null) {
                drawSide(canvas, rightPage.getTexture(CurlPage.SIDE_FRONT), half, getWidth());
            }
        } else if (rightPage != null) {
            drawSide(canvas, rightPage.getTexture(CurlPage.SIDE_FRONT), 0, getWidth());
        }
    }

    private void drawSide(Canvas canvas, Bitmap bitmap, int left, int right) {
        if (bitmap != null && !bitmap.isRecycled()) {
            rect.set(left, 0, right, getHeight());
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProvider == null) {
            return super.onTouchEvent(event);
        }
        // The library curls a page as the finger drags and decides on release whether the turn
        // completes. Here only where the finger lifts counts, so a drag acts as a tap at its end
        // point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int count = pageProvider.getPageCount();
            if (event.getX() > getWidth() / 2) {
                // Turning the right page over; the last page stays when it may not be turned.
                int last = allowLastPageCurl ? count : count - 1;
                if (currentIndex < last) {
                    currentIndex++;
                    updatePages();
                }
            } else {
                // Turning the previous page back; the first page stays when it may not be turned.
                int first = allowFirstPageCurl ? 0 : 1;
                if (currentIndex > first) {
                    currentIndex--;
                    updatePages();
                }
            }
        }
        return true;
    }
}
