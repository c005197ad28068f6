/*
 * Draws the view's image as a centre-cropped disc by painting a circle with a BitmapShader, with
 * an optional stroked ring around it. Every image setter and every size change stores a Bitmap
 * form of the image in mBitmap and calls setup(). setup() sizes both circles and fits the shader,
 * and onDraw only paints from that state. A border colour change only repaints, while a border
 * width change reruns setup() because the radii and the crop depend on it.
 */
package com.android.lzdevstructrue.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lz.androidcommon.R;

/**
 * ImageView that shows its image cropped to a circle (centre crop), with an optional ring of
 * border_width in border_color around it.
 */
public class CircleImageView extends ImageView
{
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	/**
	 * Side in pixels of the bitmap drawn for a ColorDrawable or for a drawable with no intrinsic
	 * size; the clamped shader stretches it over the disc.
	 */
	private static final int COLORDRAWABLE_DIMENSION = 2;

	private final RectF mDrawableRect = new RectF();
	private final RectF mBorderRect = new RectF();
	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private int mBorderWidth = DEFAULT_BORDER_WIDTH;

	private Bitmap mBitmap;
	private float mDrawableRadius;
	private float mBorderRadius;

	/** The super constructor may set an image before the fields above exist; setup waits for this. */
	private boolean mReady;

	public CircleImageView(Context context)
	{
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.CENTER_CROP);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();

		// Set before reading the drawable. Images set during the super constructor reach setup()
		// while the paints are still null, and the mReady check skips them then; this line picks
		// them up.
		mReady = true;
		mBitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mBitmap == null)
		{
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, mDrawableRadius, mBitmapPaint);
		if (mBorderWidth > 0)
		{
			canvas.drawCircle(cx, cy, mBorderRadius, mBorderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	public void setBorderColor(int borderColor)
	{
		if (borderColor == mBorderColor)
		{
			return;
		}
		mBorderColor = borderColor;
		mBorderPaint.setColor(mBorderColor);
		invalidate();
	}

	/** Width of the ring in pixels. */
	public void setBorderWidth(int borderWidth)
	{
		if (borderWidth == mBorderWidth)
		{
			return;
		}
		mBorderWidth = borderWidth;
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		mBitmap = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		mBitmap = getBitmapFromDrawable(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		mBitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	@Override
	public void setImageURI(Uri uri)
	{
		super.setImageURI(uri);
		mBitmap = getBitmapFromDrawable(getDrawable());
		setup();
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable)
	{
		if (drawable == null)
		{
			return null;
		}
		if (drawable instanceof BitmapDrawable)
		{
			// Used at its own size; the shader scale in setup() fits it to the disc.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try
		{
			int w = COLORDRAWABLE_DIMENSION;
			int h = COLORDRAWABLE_DIMENSION;
			// ColorDrawables, and drawables that report a non-positive intrinsic width or height,
			// are drawn into the small fixed-size bitmap instead.
			if (!(drawable instanceof ColorDrawable) && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
			{
				w = drawable.getIntrinsicWidth();
				h = drawable.getIntrinsicHeight();
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bitmap;
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	private void setup()
	{
		if (!mReady)
		{
			return;
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);

		// With no bitmap or no size yet, the shader is left as it was. onDraw draws nothing while
		// mBitmap is null, and onSizeChanged runs setup() again once a size exists.
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0)
		{
			invalidate();
			return;
		}

		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mBitmapPaint.setShader(shader);

		mBorderRect.set(0, 0, getWidth(), getHeight());
		// The stroke is centred on its radius, so taking off the width keeps it inside the view. A
		// 100x100 view with border 10 gives radius 45 and a stroke from 40 to 50. The inner rect
		// 10..90 gives an image radius of 40, which meets the ring.
		mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2f, (mBorderRect.width() - mBorderWidth) / 2f);

		mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth, mBorderRect.height() - mBorderWidth);
		mDrawableRadius = Math.min(mDrawableRect.height() / 2f, mDrawableRect.width() / 2f);

		// centre crop the bitmap into the inner rect
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		float scale;
		float dx = 0;
		float dy = 0;
		// Cross-multiplied form of bw/bh > rectW/rectH. A relatively wider bitmap is scaled to the
		// rect height and shifted left by half its overflow: 200x100 into 80x80 scales by 0.8 to
		// 160 wide, so dx is -40. A taller bitmap is scaled to the width and shifted up.
		if (bw * mDrawableRect.height() > mDrawableRect.width() * bh)
		{
			scale = mDrawableRect.height() / bh;
			dx = (mDrawableRect.width() - bw * scale) / 2f;
		}
		else
		{
			scale = mDrawableRect.width() / bw;
			dy = (mDrawableRect.height() - bh * scale) / 2f;
		}
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// The offset is snapped to whole pixels and moved into the inner rect, which starts one
		// border width in from each edge.
		mShaderMatrix.postTranslate((int) (dx + 0.5f) + mDrawableRect.left, (int) (dy + 0.5f) + mDrawableRect.top);
		shader.setLocalMatrix(mShaderMatrix);

		invalidate();
	}
}
