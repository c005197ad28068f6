// The app's own changed copy of ViewPagerIndicator's title indicator (the library's one is left out
// of the build): page titles in equal columns, a footer line and indicator, and a "new" dot per page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the titles of a ViewPager's pages side by side. The selected title is drawn in the selected
 * colour (bold if asked), a footer line runs along the bottom and an indicator marks the selected
 * column. A tap on a title selects its page. Pages flagged by setNeedShowNewSign get a red dot.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

	public enum IndicatorStyle {
		None, Triangle, Underline
	}

	private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFooter = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSign = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	private ViewPager mViewPager;
	private int mCurrentPage = 0;
	private int mColorText = Color.GRAY;
	private int mColorSelected = Color.BLACK;
	private boolean mBoldText = false;
	private float mFooterLineHeight;
	private float mFooterIndicatorHeight;
	private IndicatorStyle mFooterIndicatorStyle = IndicatorStyle.Underline;
	private final float mTitlePadding;
	private final float mSignRadius;
	private List<Boolean> mNeedShowNewSign = new ArrayList<Boolean>();

	public TitlePageIndicator(Context context) {
		this(context, null);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mPaintText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		mPaintText.setTextAlign(Paint.Align.CENTER);
		mPaintFooter.setStyle(Paint.Style.FILL);
		mPaintFooter.setColor(Color.GRAY);
		mPaintSign.setStyle(Paint.Style.FILL);
		mPaintSign.setColor(Color.RED);
		mFooterLineHeight = 2 * density;
		mFooterIndicatorHeight = 4 * density;
		mTitlePadding = 10 * density;
		mSignRadius = 4 * density;
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	public void setFooterColor(int footerColor) {
		mPaintFooter.setColor(footerColor);
		invalidate();
	}

	public void setFooterLineHeight(float footerLineHeight) {
		mFooterLineHeight = footerLineHeight;
		requestLayout();
		invalidate();
	}

	public void setFooterIndicatorHeight(float footerIndicatorHeight) {
		mFooterIndicatorHeight = footerIndicatorHeight;
		requestLayout();
		invalidate();
	}

	public void setFooterIndicatorStyle(IndicatorStyle indicatorStyle) {
		mFooterIndicatorStyle = indicatorStyle;
		invalidate();
	}

	public void setTextColor(int textColor) {
		mColorText = textColor;
		invalidate();
	}

	public void setSelectedColor(int selectedColor) {
		mColorSelected = selectedColor;
		invalidate();
	}

	public void setSelectedBold(boolean selectedBold) {
		mBoldText = selectedBold;
		invalidate();
	}

	/**
	 * One flag per page, in page order; a true flag draws the red dot beside that page's title. The
	 * list is copied, so later changes by the caller show only after the next call.
	 */
	public void setNeedShowNewSign(List<Boolean> needShowNewSign) {
		mNeedShowNewSign = new ArrayList<Boolean>(needShowNewSign);
		invalidate();
	}

	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			Paint.FontMetrics fm = mPaintText.getFontMetrics();
			height = (int) (fm.descent - fm.ascent + 2 * mTitlePadding + mFooterLineHeight
					+ mFooterIndicatorHeight + getPaddingTop() + getPaddingBottom());
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		float left = getPaddingLeft();
		float columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float bottom = getHeight() - getPaddingBottom();
		float footerTop = bottom - mFooterLineHeight;
		Paint.FontMetrics fm = mPaintText.getFontMetrics();
		float textBaseline = getPaddingTop() + (footerTop - mFooterIndicatorHeight - getPaddingTop()) / 2
				- (fm.ascent + fm.descent) / 2;

		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			String text = title == null ? "" : title.toString();
			boolean selected = i == mCurrentPage;
			mPaintText.setColor(selected ? mColorSelected : mColorText);
			mPaintText.setFakeBoldText(selected && mBoldText);
			mPaintText.setTypeface(Typeface.DEFAULT);
			float centerX = left + columnWidth * i + columnWidth / 2;
			canvas.drawText(text, centerX, textBaseline, mPaintText);

			if (i < mNeedShowNewSign.size() && Boolean.TRUE.equals(mNeedShowNewSign.get(i))) {
				float textWidth = mPaintText.measureText(text);
				canvas.drawCircle(centerX + textWidth / 2 + mSignRadius * 1.5f,
						textBaseline + fm.ascent + mSignRadius, mSignRadius, mPaintSign);
			}
		}

		// Footer line along the whole width.
		canvas.drawRect(0, footerTop, getWidth(), bottom, mPaintFooter);

		// Indicator for the selected column, sitting on the footer line.
		float selLeft = left + columnWidth * mCurrentPage;
		float selCenter = selLeft + columnWidth / 2;
		switch (mFooterIndicatorStyle) {
		case Triangle:
			mPath.reset();
			mPath.moveTo(selCenter, footerTop - mFooterIndicatorHeight);
			mPath.lineTo(selCenter + mFooterIndicatorHeight, footerTop);
			mPath.lineTo(selCenter - mFooterIndicatorHeight, footerTop);
			mPath.close();
			canvas.drawPath(mPath, mPaintFooter);
			break;
		case Underline:
			canvas.drawRect(selLeft, footerTop - mFooterIndicatorHeight, selLeft + columnWidth,
					footerTop, mPaintFooter);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getPageCount();
		if (count == 0) {
			return false;
		}
		// A tap selects the column under it, e.g. with 3 pages on a 300 px wide view without
		// padding, x = 250 gives page 2. In the library, a tap on the left or right third moves
		// one page instead, and a drag pulls the pager along.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
			int page = (int) ((event.getX() - getPaddingLeft()) / columnWidth);
			if (page >= 0 && page < count && page != mCurrentPage) {
				setCurrentItem(page);
			}
		}
		return true;
	}

	/**
	 * Empty here, unlike ViewPagerIndicator's title indicator, which follows the scroll offset and
	 * redraws as the page is dragged; here the titles and indicator move only once onPageSelected
	 * reports a new page.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Unlike the library's indicator, this one passes no page events on to a further listener, and
	 * there is no setOnPageChangeListener to set one. Because setViewPager takes the pager's only
	 * listener slot, other code that listens to the pager is replaced.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
