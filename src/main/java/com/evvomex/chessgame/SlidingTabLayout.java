package com.evvomex.chessgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one TextView per page of a ViewPager, with a coloured underline under the
 * selected tab. Tapping a tab selects its page; paging moves the underline.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, so evenly distributed tabs share it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    // Read when the tabs are built, so it must be set before setViewPager.
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /**
     * Rebuilds the tabs for the pager. Safe to call again on the same view: the old tabs and the
     * old page listener are removed first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null && pageListener != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            if (distributeEvenly) {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the pager, not the adapter, which a caller may swap later.
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.moveTo(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.moveTo(position, 0f);
                markSelected(position);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        tabStrip.moveTo(viewPager.getCurrentItem(), 0f);
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * The row holding the tabs; draws the underline under the selected tab, sliding it towards the
     * next tab by the page offset.
     */
    private static class TabStrip extends LinearLayout {
        int[] colors = {0xFF33B5E5};
        private int position;
        private float offset;
        private final Paint paint = new Paint();
        private final int thickness;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void moveTo(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(position);
            if (selected == null || colors.length == 0) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0f && next != null) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
