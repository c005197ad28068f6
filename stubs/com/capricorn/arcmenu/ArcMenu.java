// Stand-in for the arc menu library, which can't be had here: a round "+" button in the bottom
// right corner that fans its items out on a quarter circle and folds them back.
package com.capricorn.arcmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ArcMenu extends FrameLayout {

    private final ArcLayout arcLayout;
    private final TextView hintView;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcLayout = new ArcLayout(context);
        addView(arcLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        hintView = new TextView(context);
        hintView.setText("+");
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(28);
        hintView.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFF5A623);
        hintView.setBackgroundDrawable(circle);
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startHintViewAnimation();
                arcLayout.switchState(true);
            }
        });
        addView(hintView, new LayoutParams(arcLayout.getChildSize(), arcLayout.getChildSize(),
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public ArcLayout getArcLayout() {
        return arcLayout;
    }

    /**
     * Adds an item to the arc. A tap on it folds the menu, then runs the listener.
     */
    public void addItem(View item, final OnClickListener listener) {
        arcLayout.addView(item);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startHintViewAnimation();
                arcLayout.switchState(true);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Turns the "+" to an "x" while the arc opens and back while it closes; call it before
     * switchState.
     */
    public void startHintViewAnimation() {
        hintView.animate().rotation(arcLayout.isExpanded() ? 0f : 45f).setDuration(200).start();
    }

    /**
     * Lays its items out on a quarter circle around the bottom right corner while expanded, and
     * hides them while folded.
     */
    public static class ArcLayout extends ViewGroup {
        private boolean expanded;
        private int childSize;

        public ArcLayout(Context context) {
            super(context);
            childSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        }

        public boolean isExpanded() {
            return expanded;
        }

        public int getChildSize() {
            return childSize;
        }

        public void setChildSize(int size) {
            if (size <= 0 || size == childSize) {
                return;
            }
            childSize = size;
            View parent = (View) getParent();
            if (parent instanceof ArcMenu) {
                ViewGroup.LayoutParams params = ((ArcMenu) parent).hintView.getLayoutParams();
                params.width = size;
                params.height = size;
                ((ArcMenu) parent).hintView.setLayoutParams(params);
            }
            requestLayout();
        }

        /**
         * Opens a folded arc and folds an open one; with showAnimation the items fade.
         */
        public void switchState(boolean showAnimation) {
            expanded = !expanded;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
                if (showAnimation) {
                    AlphaAnimation animation = expanded ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                    animation.setDuration(200);
                    child.startAnimation(animation);
                }
            }
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            // The arc is centred on the middle of the "+" button.
            int centerX = width - childSize / 2;
            int centerY = height - childSize / 2;
            int radius = Math.max(0, Math.min(width, height) - childSize);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                double angle = count == 1 ? Math.PI / 4 : (Math.PI / 2) * i / (count - 1);
                int x = centerX - (int) (radius * Math.cos(angle));
                int y = centerY - (int) (radius * Math.sin(angle));
                getChildAt(i).layout(x - childSize / 2, y - childSize / 2, x + childSize / 2, y + childSize / 2);
            }
        }
    }
}
