/*
 * Draws the image through one matrix made of two parts: a base matrix laid out from the requested
 * scale type, and a supplementary matrix that holds the user's zoom and pan. Every touch goes to a
 * scale detector (pinch zoom through zoomBy) and a gesture detector (one-finger drag, and double
 * tap through AnimatedZoom). Each change goes through applyMatrix, which first pulls the image
 * back over the view with checkBounds and then pushes base followed by supplementary to
 * setImageMatrix. A new drawable, a new size or a new scale type calls resetMatrix, which drops
 * the user's zoom and rebuilds the base layout.
 */
package com.obtelor.android.project.readKids.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed with two fingers and with a double tap, and moved with one finger
 * while zoomed. The image is first laid out by the scale type set on the view; zoom and moves are
 * applied on top of that, between 1x and MAX_SCALE.
 */
public class PhotoView extends ImageView {

	/**
	 * Upper bound applied in zoomBy; getScale() is kept between 1 and this value, measured on top
	 * of the base layout.
	 */
	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;
	/** Length of the double-tap zoom animation, in milliseconds. */
	private static final long ZOOM_DURATION = 200;

	/*
	 * ImageView's constructor already calls setScaleType and setImageDrawable, before these fields
	 * get values, so they are set in this class's constructor and the overrides check for them.
	 */
	/** Scale type the caller asked for; the view itself always draws through a matrix. */
	private ScaleType mScaleType;
	/** Layout of the image in the view, from the scale type. */
	private Matrix mBaseMatrix;
	/** Zoom and move added by the user. */
	private Matrix mSuppMatrix;
	/**
	 * Product of base then supplementary, reused on every update and handed to setImageMatrix.
	 */
	private Matrix mDrawMatrix;
	/**
	 * Scratch space for the nine entries of a 3x3 matrix, filled by getScale().
	 */
	private float[] mValues;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A scale type set from XML attributes during ImageView's constructor is already stored by
		// the setScaleType override, so only an unset type falls back to FIT_CENTER.
		if (mScaleType == null) {
			mScaleType = ScaleType.FIT_CENTER;
		}
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDrawMatrix = new Matrix();
		mValues = new float[9];
		// Calls ImageView directly because this class's override ignores MATRIX; the view must
		// always draw through setImageMatrix for the zoom to show.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale factor is the ratio since the previous scale event, so zoomBy
				// multiplies it onto the current zoom, keeping the focus point under the fingers.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A pinch also produces scroll events; skipping them while scaling keeps the
				// two-finger move from panning as well.
				if (!mScaleDetector.isInProgress()) {
					// distanceX and distanceY are the previous position minus the current one, so
					// they are negated to move the image with the finger.
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 goes back to 1: at 1x the target is 2x, and after a pinch to
				// 1.5x the target is 1x.
				float target = getScale() > 1.0f ? 1.0f : DOUBLE_TAP_SCALE;
				// Posted rather than run here, so the first frame runs after this touch event has
				// been handled.
				post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// MATRIX is ignored and the previous type kept, because the view's own scale type must
		// stay MATRIX.
		if (scaleType == ScaleType.MATRIX) {
			return;
		}
		mScaleType = scaleType;
		// A new scale type drops the user's zoom and rebuilds the base layout.
		resetMatrix();
	}

	@Override
	public ScaleType getScaleType() {
		return mScaleType;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a drawable there is nothing to zoom, so ImageView's default handling applies.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// The scale detector sees each event first, so isInProgress() already reflects it when
		// onScroll runs.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// At 1x the parent may still intercept, so a swipe can page to the next image.
		if (getScale() > 1.0f) {
			// While zoomed the pager must not take the move.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Consuming every event keeps the view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Current zoom on top of the base layout; 1 when not zoomed.
	 */
	public float getScale() {
		// Reads only the X scale of the supplementary matrix; it gets only uniform scales and
		// translations, so X and Y scale match, and the base layout's scale is not included.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Example: at 2.5x a factor of 1.5 asks for 3.75, which is clamped to 3.0.
		float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
		// Scaling by target/scale turns the absolute target into a relative step: 3.0 / 2.5 = 1.2
		// around the focus point.
		mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	private void resetMatrix() {
		// Null while ImageView's constructor calls setImageDrawable or setScaleType; onSizeChanged
		// builds the matrices once the view has a size.
		if (mSuppMatrix == null) {
			return;
		}
		mSuppMatrix.reset();
		// The base layout must be current before applyMatrix, because checkBounds maps the image
		// through it.
		updateBaseMatrix();
		applyMatrix();
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		// The layout area excludes padding, but the base matrix places the image from the view's
		// top-left corner.
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// A missing drawable, a view not yet laid out, or a drawable without an intrinsic size
		// (such as a plain colour) leaves the base matrix as identity.
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float widthScale = viewWidth / dw;
		float heightScale = viewHeight / dh;
		RectF src = new RectF(0, 0, dw, dh);
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		switch (mScaleType) {
		case CENTER:
			// No scaling, only centring: a 400-wide drawable in a 300-wide area moves by -50.
			mBaseMatrix.postTranslate((viewWidth - dw) / 2, (viewHeight - dh) / 2);
			break;
		case CENTER_CROP: {
			// Example: a 200x100 drawable in 300x300 gives width scale 1.5 and height scale 3; the
			// larger value, 3, makes it 600x300, shifted by -150 horizontally to centre it.
			float scale = Math.max(widthScale, heightScale);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2, (viewHeight - dh * scale) / 2);
			break;
		}
		case CENTER_INSIDE: {
			// Capped at 1, so a small image keeps its size and only a large one shrinks to fit.
			float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2, (viewHeight - dh * scale) / 2);
			break;
		}
		case FIT_START:
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
			break;
		case FIT_END:
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
			break;
		case FIT_XY:
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
			break;
		// Handles FIT_CENTER, the initial type.
		default:
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			break;
		}
	}

	/**
	 * Keeps the zoomed image over the view: no empty border while it is larger than the view,
	 * centred while it is smaller.
	 */
	private void checkBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// The full draw matrix maps the drawable's bounds into view coordinates.
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(rect);
		// Bounds are checked against the whole view, padding included.
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float dx = 0;
		float dy = 0;
		// Example: in a 300-wide view, a 200-wide image at left 10 gets dx = 50 - 10 = 40, which
		// centres it.
		if (rect.width() <= viewWidth) {
			// When the image is wider than the view, a gap on the left pulls it left and a gap on
			// the right pulls it right; with no gap it stays where it is.
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		// The correction goes into the supplementary matrix, so the next gesture starts from the
		// corrected position.
		mSuppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		// Bounds are corrected before the product is built, so the drawn matrix already includes
		// the correction.
		checkBounds();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private void postOnAnimationCompat(Runnable r) {
		// API 16 and up goes through SDK16.postOnAnimation; older versions repost after 16 ms,
		// about one frame at 60 frames per second.
		if (Build.VERSION.SDK_INT >= 16) {
			SDK16.postOnAnimation(this, r);
		} else {
			postDelayed(r, 16);
		}
	}

	/**
	 * Double-tap zoom from one scale to another around the tapped point, a frame at a time.
	 */
	private class AnimatedZoom implements Runnable {
		private final float mFrom;
		private final float mTo;
		private final float mFocusX;
		private final float mFocusY;
		/**
		 * Taken when the double tap creates the runnable, so progress is measured from the tap.
		 */
		private final long mStart = System.currentTimeMillis();

		AnimatedZoom(float from, float to, float focusX, float focusY) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			// Example: 100 ms into a 200 ms zoom from 1 to 2 gives t = 0.5 and a target of 1.5; t
			// is capped at 1.
			float t = Math.min(1.0f, (System.currentTimeMillis() - mStart) / (float) ZOOM_DURATION);
			float target = mFrom + (mTo - mFrom) * t;
			float scale = getScale();
			// Like zoomBy, this applies a relative step from the current scale, so the zoom lands
			// on the interpolated value.
			mSuppMatrix.postScale(target / scale, target / scale, mFocusX, mFocusY);
			applyMatrix();
			// The frame at t = 1 sets exactly mTo and stops reposting.
			if (t < 1.0f) {
				postOnAnimationCompat(this);
			}
		}
	}
}
