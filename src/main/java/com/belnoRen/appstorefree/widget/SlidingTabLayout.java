/*
 * Draws a tab bar for a ViewPager inside a horizontally scrolling container. setViewPager clears
 * the strip and adds one padded, white, centred TextView per page title. A tapped tab selects the
 * page at its own child index. A page listener forwards every scroll position to the strip for its
 * indicator and scrolls this container to follow the current tab.
 */
package com.belnoRen.appstorefree.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import unnamed.SlidingTabStrip;

/**
 * One tab per page title of the pager it is given, in a horizontally scrolling SlidingTabStrip. A
 * tapped tab selects its page, and the strip's indicator follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator color for the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the full width when the tabs together are narrower
        // than the screen.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        viewPager = pager;
        viewPager.addOnPageChangeListener(new TabPageListener());
        // The pager must already have its adapter, because the tab count and titles are read from
        // it here.
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp converted to pixels; at density 2, for example, the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time from the tab's position in the strip,
                    // so it always matches the page with the same index.
                    viewPager.setCurrentItem(tabStrip.indexOfChild(v));
                }
            });
            tabStrip.addView(tab);
        }
    }

    private class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // The container scrolls to the current tab's left edge plus the scrolled fraction
                // of its width. A tab at left 200 and width 100, halfway to the next page, gives
                // scrollTo(250).
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selected page snaps the indicator to that tab with no offset, for example after a
            // tap jumps several pages.
            tabStrip.onPageScrolled(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
