/*
 * Wraps a horizontal LinearLayout of TextView tabs in a scroll view and keeps it in step with a
 * ViewPager. setViewPager installs the inner PageListener on the pager and rebuilds the tabs. Then
 * scroll callbacks move mCurrentPosition and mCurrentPositionOffset, which onDraw uses to slide
 * the indicator, while selection callbacks move mSelectedPosition and restyle the tabs. Every
 * callback is passed on to the optional delegate listener. Style setters store a value and then
 * either redraw or restyle the tabs.
 */
package com.android.lzdevstructrue.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.androidcommon.R;

/**
 * Row of tabs, one per page of a ViewPager, titled by the adapter's page titles. A bar under the
 * current tab follows the pager as it scrolls, the row scrolls to keep that tab in view, and a tap
 * on a tab turns the pager to its page. The strip takes the pager's page change listener for
 * itself; set a listener of your own through {@link #setOnPageChangeListener}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView
{
	/**
	 * Only child of the scroll view; tab i is child i, and onDraw and scrollToChild look up tabs
	 * by that index.
	 */
	private final LinearLayout mTabsContainer;
	/**
	 * One instance, installed on the pager by setViewPager.
	 */
	private final PageListener mPageListener = new PageListener();
	/**
	 * Receives every pager callback after the strip has handled it; may be null.
	 */
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private ViewPager mPager;

	/**
	 * Number of tabs built by the last notifyDataSetChanged; 0 until then, which makes drawing and
	 * scrolling return early.
	 */
	private int mTabCount;
	/** page under the left edge while the pager scrolls */
	private int mCurrentPosition = 0;
	/**
	 * Fraction, from 0 up to below 1, of the way from mCurrentPosition to the next page.
	 */
	private float mCurrentPositionOffset = 0f;
	/** page last selected; its tab gets the selected text colour */
	private int mSelectedPosition = 0;
	/**
	 * Last x passed to scrollTo, so repeated scroll callbacks with the same target do not scroll
	 * again.
	 */
	private int mLastScrollX = 0;

	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private boolean mShouldExpand = false;
	private boolean mTextAllCaps = true;
	private int mScrollOffset;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	private int mDividerWidth;
	private int mTabTextSize;
	private int mTabTextColor = 0xFF666666;
	private int mSelectedTabTextColor = 0xFF666666;
	private Typeface mTabTypeface = null;
	private int mTabTypefaceStyle = Typeface.BOLD;
	private int mTabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context)
	{
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Stretches the container to at least the strip's width, so weighted tabs can fill the
		// row.
		setFillViewport(true);
		// Needed so onDraw runs for this ViewGroup and the indicator, underline and dividers get
		// painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Dip and sp defaults converted to pixels for this screen; the styled attributes below may
		// override each one.
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
		mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
		mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);

		// Read without a default style, so only attributes set on the view or its theme apply.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
		mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
		mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, mDividerColor);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, mIndicatorHeight);
		mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, mUnderlineHeight);
		mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, mDividerPadding);
		mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, mTabPadding);
		mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, mScrollOffset);
		mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, mTabBackgroundResId);
		mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, mShouldExpand);
		mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, mTextAllCaps);
		a.recycle();

		mRectPaint.setStyle(Paint.Style.FILL);
		mDividerPaint.setStrokeWidth(mDividerWidth);
	}

	/** Builds one tab per page of the pager's adapter and starts following the pager. */
	public void setViewPager(ViewPager pager)
	{
		// Fails early, because building tabs reads the adapter's count and titles.
		if (pager.getAdapter() == null)
		{
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mPager = pager;
		// Replaces any listener already on the pager; other code should register through
		// setOnPageChangeListener to still get the callbacks.
		pager.setOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mDelegatePageListener = listener;
	}

	/**
	 * Rebuilds every tab from the adapter and marks the pager's current page as both current and
	 * selected.
	 */
	private void notifyDataSetChanged()
	{
		mTabsContainer.removeAllViews();
		mTabCount = mPager.getAdapter().getCount();
		for (int i = 0; i < mTabCount; i++)
		{
			addTab(i, mPager.getAdapter().getPageTitle(i));
		}
		mSelectedPosition = mPager.getCurrentItem();
		mCurrentPosition = mSelectedPosition;
		updateTabStyles();

		// Tab positions are only known after layout, so the first scroll to the current tab waits
		// for the next global layout. The listener removes itself so it runs only once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mCurrentPosition = mPager.getCurrentItem();
				scrollToChild(mCurrentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title)
	{
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		// Taps only move the pager; the strip updates later through PageListener.
		tab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPager.setCurrentItem(position);
			}
		});
		mTabsContainer.addView(tab, position);
	}

	/**
	 * Reapplies size, background, padding, text style and colour to all tabs; the selected one
	 * gets mSelectedTabTextColor. Assumes the container holds mTabCount children.
	 */
	private void updateTabStyles()
	{
		for (int i = 0; i < mTabCount; i++)
		{
			View v = mTabsContainer.getChildAt(i);
			// With expand on, width 0 and weight 1 give every tab an equal share of the row.
			v.setLayoutParams(mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			if (mTabBackgroundResId != 0)
			{
				v.setBackgroundResource(mTabBackgroundResId);
			}
			v.setPadding(mTabPadding, 0, mTabPadding, 0);
			if (v instanceof TextView)
			{
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
				tab.setTypeface(mTabTypeface, mTabTypefaceStyle);
				tab.setTextColor(i == mSelectedPosition ? mSelectedTabTextColor : mTabTextColor);
				tab.setAllCaps(mTextAllCaps);
			}
		}
	}

	/**
	 * Scrolls so the tab plus a pixel offset sits mScrollOffset from the left edge. Example: tab
	 * left 300, offset 0, mScrollOffset 156 gives scrollX 144. The first tab with offset 0 gives
	 * 0, so it stays flush with the edge instead of leaving a gap.
	 */
	private void scrollToChild(int position, int offset)
	{
		if (mTabCount == 0)
		{
			return;
		}
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0)
		{
			newScrollX -= mScrollOffset;
		}
		if (newScrollX != mLastScrollX)
		{
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Nothing to draw before tabs exist, and in the layout editor there is no pager.
		if (isInEditMode() || mTabCount == 0)
		{
			return;
		}
		final int height = getHeight();

		// indicator under the current tab, sliding towards the next one while the pager moves
		mRectPaint.setColor(mIndicatorColor);
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends the current and next tab edges by the offset. Example: offset 0.25, current tab 0
		// to 100, next tab 100 to 220 gives an indicator from 25 to 130.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1)
		{
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
			lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
		}
		// Drawn in scrolled content coordinates, the same ones as the tab bounds, so the indicator
		// moves with the row.
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);

		// underline across the whole row
		mRectPaint.setColor(mUnderlineColor);
		// Drawn after the indicator, so it covers the indicator's bottom mUnderlineHeight pixels.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// dividers between tabs
		mDividerPaint.setColor(mDividerColor);
		// One divider at the right edge of each tab except the last, inset vertically by
		// mDividerPadding.
		for (int i = 0; i < mTabCount - 1; i++)
		{
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// Guards the child lookup below when the pager reports a page the strip has no tab
			// for.
			if (position < mTabCount)
			{
				mCurrentPosition = position;
				mCurrentPositionOffset = positionOffset;
				// Scroll target follows the pager: halfway to the next page moves it half the
				// current tab's width.
				scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
				invalidate();
			}
			if (mDelegatePageListener != null)
			{
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			// When the pager stops, snap to its current tab with no partial offset.
			if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				scrollToChild(mPager.getCurrentItem(), 0);
			}
			if (mDelegatePageListener != null)
			{
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			// Restyles the tabs here only; the indicator position comes from onPageScrolled.
			mSelectedPosition = position;
			updateTabStyles();
			if (mDelegatePageListener != null)
			{
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColorResource(int resId)
	{
		// Resolves the colour now; a later theme or configuration change is not picked up.
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerColor(int dividerColor)
	{
		mDividerColor = dividerColor;
		invalidate();
	}

	/** Height in pixels. */
	public void setIndicatorHeight(int indicatorLineHeightPx)
	{
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/** Height in pixels. */
	public void setUnderlineHeight(int underlineHeightPx)
	{
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	/** Tabs share the row's width equally instead of taking their text's width. */
	public void setShouldExpand(boolean shouldExpand)
	{
		// New layout params go on each tab, so the row lays out again with the new widths.
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	/** Size in pixels. */
	public void setTextSize(int textSizePx)
	{
		mTabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId)
	{
		mSelectedTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setTypeface(Typeface typeface, int style)
	{
		mTabTypeface = typeface;
		mTabTypefaceStyle = style;
		updateTabStyles();
	}

	/** Left and right padding of each tab, in pixels. */
	public void setTabPaddingLeftRight(int paddingPx)
	{
		mTabPadding = paddingPx;
		updateTabStyles();
	}
}
