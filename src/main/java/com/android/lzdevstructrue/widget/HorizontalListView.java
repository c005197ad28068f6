/*
 * An AdapterView that places adapter views left to right and scrolls by moving the children
 * themselves, never its own scroll offset. Child i always shows adapter position mFirstPosition +
 * i. trackMotionScroll is the one path that shifts children: it adds items entering at either
 * edge, clamps at the list ends and recycles items that left. Layout, drags and fling frames all
 * go through it. onLayout either re-places the existing children or, after a data change, rebinds
 * from mFirstPosition at mFirstLeft. Touches are taken once they pass the touch slop, and a fling
 * is replayed frame by frame from a Scroller in computeScroll.
 */
package com.android.lzdevstructrue.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List that lays the adapter's views out in a row and scrolls sideways: drag to move it, fling to
 * let it run on, and a tap on an item that does not handle the touch itself reports an item click.
 * Views that leave the screen are kept and handed back to the adapter as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter mAdapter;
	private final DataSetObserver mDataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			// The next layout rebinds the visible items but keeps the current position and offset.
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated()
		{
			// Children and scrap are dropped and the list restarts at item 0.
			resetList();
			requestLayout();
			invalidate();
		}
	};

	/** adapter position of the first child */
	private int mFirstPosition = 0;
	/** left edge of the first child, kept over a relayout */
	private int mFirstLeft = 0;
	private boolean mDataChanged = false;

	/** scrapped views, one list per adapter view type */
	private final List<LinkedList<View>> mScrap = new ArrayList<LinkedList<View>>();

	private final Scroller mScroller;
	/**
	 * The Scroller's x at the previous frame. Flings start at 0, so each frame moves by the
	 * difference.
	 */
	private int mLastFlingX;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private float mDownX;
	private float mLastMotionX;
	/**
	 * Shared by interception and onTouchEvent: once it is set, moves scroll the list instead of
	 * going to children.
	 */
	private boolean mIsBeingDragged;

	public HorizontalListView(Context context)
	{
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// The observer moves to the new adapter, so the old adapter no longer triggers layouts.
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null)
		{
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		resetList();
		requestLayout();
	}

	private void resetList()
	{
		removeAllViewsInLayout();
		// Scrap is cleared because its views belong to the old adapter's view types.
		mScrap.clear();
		mFirstPosition = 0;
		mFirstLeft = getPaddingLeft();
		mDataChanged = true;
		mScroller.forceFinished(true);
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			recycle(mFirstPosition + i, getChildAt(i));
		}
		removeAllViewsInLayout();
		// A negative position starts at 0; a position past the end is pulled back to the last item
		// by onLayout.
		mFirstPosition = Math.max(0, position);
		mFirstLeft = getPaddingLeft();
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition()
	{
		return mFirstPosition;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = heightSize;
		// With an AT_MOST or unbounded height, the first item sets the height. For example,
		// AT_MOST 300 with padding 10 and 10 and a 120 px item gives 140.
		if (heightMode != MeasureSpec.EXACTLY)
		{
			// wrap the height of the first item
			int childHeight = 0;
			if (mAdapter != null && mAdapter.getCount() > 0)
			{
				View child = obtainView(0);
				measureChild(child, heightMode == MeasureSpec.AT_MOST ? heightSize - getPaddingTop() - getPaddingBottom() : -1);
				childHeight = child.getMeasuredHeight();
				// The measuring view is never added; it goes to scrap and is reused by the next
				// layout.
				recycle(0, child);
			}
			height = childHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST)
			{
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null)
		{
			return;
		}
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (!mDataChanged && getChildCount() > 0)
		{
			// same data: only place the children again, in a row from the first one's left
			int x = getChildAt(0).getLeft();
			for (int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				measureChild(child, availableHeight);
				layoutChildAt(child, x);
				x += child.getMeasuredWidth();
			}
			trackMotionScroll(0);
			return;
		}
		mDataChanged = false;

		// new data: bind every visible item again from the kept first position
		if (getChildCount() > 0)
		{
			// Keeps the scroll offset across a data change.
			mFirstLeft = getChildAt(0).getLeft();
			for (int i = getChildCount() - 1; i >= 0; i--)
			{
				// Recycled under their old positions; recycle() drops positions no longer in the
				// adapter.
				recycle(mFirstPosition + i, getChildAt(i));
			}
			removeAllViewsInLayout();
		}

		int count = mAdapter.getCount();
		if (count == 0)
		{
			mFirstPosition = 0;
			mFirstLeft = getPaddingLeft();
			return;
		}
		if (mFirstPosition >= count)
		{
			// For example, when count shrinks from 10 to 4 while item 6 was first, item 3 becomes
			// first.
			mFirstPosition = count - 1;
		}
		int x = mFirstLeft;
		int limit = getWidth() - getPaddingRight();
		// The first item is always added, then more until the right edge. With 100 px items
		// starting at -50 in a 300 px list, items land at x -50, 50, 150 and 250: four items.
		for (int position = mFirstPosition; position < count && (position == mFirstPosition || x < limit); position++)
		{
			View child = addAndMeasure(position, -1);
			layoutChildAt(child, x);
			x += child.getMeasuredWidth();
		}
		// pull back a gap left at the end, e.g. after items were removed
		trackMotionScroll(0);
		invalidate();
	}

	private View obtainView(int position)
	{
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		// A scrapped view is offered as convertView only if it has the same type; otherwise the
		// adapter makes a new one.
		if (type >= 0 && type < mScrap.size() && !mScrap.get(type).isEmpty())
		{
			convertView = mScrap.get(type).poll();
		}
		return mAdapter.getView(position, convertView, this);
	}

	private void recycle(int position, View child)
	{
		// The type is looked up by position, so a view whose position is past the end can't be
		// filed and is dropped.
		if (mAdapter == null || position >= mAdapter.getCount())
		{
			return;
		}
		int type = mAdapter.getItemViewType(position);
		// Views of a negative type are never reused.
		if (type < 0)
		{
			return;
		}
		while (mScrap.size() <= type)
		{
			mScrap.add(new LinkedList<View>());
		}
		mScrap.get(type).offer(child);
	}

	private void measureChild(View child, int availableHeight)
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		// Any width other than a fixed size, whether wrap or match, is measured unspecified, so
		// items take their natural width.
		int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (params.height >= 0)
		{
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		}
		else if (availableHeight < 0)
		{
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		else
		{
			heightSpec = MeasureSpec.makeMeasureSpec(availableHeight,
					params.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	/** index -1 adds at the end */
	private View addAndMeasure(int position, int index)
	{
		View child = obtainView(position);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// With preventRequestLayout true, adding during a layout or a scroll step does not ask for
		// another layout pass.
		addViewInLayout(child, index, params, true);
		measureChild(child, getHeight() - getPaddingTop() - getPaddingBottom());
		return child;
	}

	private void layoutChildAt(View child, int left)
	{
		int top = getPaddingTop();
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	/**
	 * Moves the content by dx pixels (positive shows later items), stopping at either end, then
	 * fills in items that come into view and recycles those that left it.
	 *
	 * @return false when an end stopped the move short
	 */
	private boolean trackMotionScroll(int dx)
	{
		if (mAdapter == null || getChildCount() == 0)
		{
			return false;
		}
		int count = mAdapter.getCount();
		int leftEdge = getPaddingLeft();
		int rightEdge = getWidth() - getPaddingRight();
		boolean clamped = false;

		if (dx >= 0)
		{
			// make sure items exist up to where the right edge will be
			View last = getChildAt(getChildCount() - 1);
			int lastPosition = mFirstPosition + getChildCount() - 1;
			while (last.getRight() - dx < rightEdge && lastPosition < count - 1)
			{
				lastPosition++;
				View child = addAndMeasure(lastPosition, -1);
				layoutChildAt(child, last.getRight());
				last = child;
			}
			if (lastPosition >= count - 1)
			{
				// at the end the last item may not move left of the right edge; when all items fit,
				// this turns into a move back, which the start check below stops at the left edge
				int maxDx = last.getRight() - rightEdge;
				if (dx > maxDx)
				{
					dx = maxDx;
					clamped = true;
				}
			}
		}
		if (dx < 0)
		{
			View first = getChildAt(0);
			while (first.getLeft() - dx > leftEdge && mFirstPosition > 0)
			{
				mFirstPosition--;
				View child = addAndMeasure(mFirstPosition, 0);
				layoutChildAt(child, first.getLeft() - child.getMeasuredWidth());
				first = child;
			}
			if (mFirstPosition == 0)
			{
				int minDx = first.getLeft() - leftEdge;
				if (dx < minDx)
				{
					// minDx is positive when the first item already sits right of the left edge;
					// min(0, minDx) then stops the move rather than pushing the item further
					// right.
					dx = Math.min(0, minDx);
					clamped = true;
				}
			}
		}

		if (dx != 0)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				// Children move opposite to dx: dx 10 shifts them 10 px left, showing later items.
				getChildAt(i).offsetLeftAndRight(-dx);
			}
		}
		// Runs even when dx is 0, so a layout after a resize also trims the row.
		removeHiddenChildren(leftEdge, rightEdge);
		if (dx != 0)
		{
			invalidate();
		}
		// When this is false, computeScroll stops the fling.
		return !clamped;
	}

	private void removeHiddenChildren(int leftEdge, int rightEdge)
	{
		// At least one child is always kept as the anchor for the next move.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge)
		{
			View child = getChildAt(0);
			removeViewInLayout(child);
			recycle(mFirstPosition, child);
			// Removing the leftmost child shifts every index down, so the first position moves up
			// with it.
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= rightEdge)
		{
			int index = getChildCount() - 1;
			View child = getChildAt(index);
			removeViewInLayout(child);
			// Removing from the right end leaves the first position unchanged.
			recycle(mFirstPosition + index, child);
		}
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			if (trackMotionScroll(dx))
			{
				postInvalidate();
			}
			else
			{
				// An end was reached, so the fling stops instead of pressing on.
				mScroller.forceFinished(true);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = mDownX;
			// a touch while flinging stops the list and takes the gesture
			mIsBeingDragged = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop)
			{
				mIsBeingDragged = true;
				// Restarts from the current x so the slop distance is not applied as a jump when
				// the drag begins.
				mLastMotionX = ev.getX();
				startDrag();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
		// child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mAdapter == null)
		{
			return false;
		}
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = ev.getX();
			mLastMotionX = mDownX;
			mIsBeingDragged = false;
			// Claims the gesture, so later moves and the up event arrive here even when no child
			// takes them.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop)
			{
				mIsBeingDragged = true;
				startDrag();
			}
			if (mIsBeingDragged)
			{
				// A finger moving left makes dx positive: 12 px to the left gives dx 12 and shows
				// later items.
				trackMotionScroll((int) (mLastMotionX - ev.getX()));
				mLastMotionX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged)
			{
				// Pixels per second, capped at the system maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinimumVelocity)
				{
					mLastFlingX = 0;
					// Negated because a rightward finger velocity must show earlier items. The
					// bounds are effectively open; the ends are found by the clamp in
					// trackMotionScroll.
					mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
					postInvalidate();
				}
			}
			else
			{
				// An up without a drag counts as a tap on the list itself; children that handled
				// the touch never reach here.
				performClickAt(ev.getX(), ev.getY());
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		}
		return true;
	}

	/** keeps an enclosing scroller from taking the gesture once the list moves */
	private void startDrag()
	{
		if (getParent() != null)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch()
	{
		mIsBeingDragged = false;
		// The tracker is released after each gesture and obtained again on the next one.
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void performClickAt(float x, float y)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// Children and touches share coordinates because the list moves its children rather
			// than scrolling, so the bounds test works directly.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
			{
				int position = mFirstPosition + i;
				performItemClick(child, position, mAdapter.getItemId(position));
				return;
			}
		}
	}
}
