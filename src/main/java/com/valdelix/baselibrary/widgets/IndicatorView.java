/*
 * Rebuilds its dots whenever the page count changes and marks the one at the current position; the
 * dots' color list draws the mark.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** One dot per page; the current page's dot is selected (white, the others dim). */
public class IndicatorView extends LinearLayout {

    private static final int DOT_PX = 16;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        removeAllViews();
        // State lists match in order and the empty set matches any state, so it must come last or
        // every dot would look unselected.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFFFFFF, 0x66FFFFFF});
        for (int i = 0; i < size; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(colors);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(DOT_PX, DOT_PX);
            // Raw pixels, not dp: each dot takes 16 px plus 8 px on each side, 32 px in all.
            params.setMargins(DOT_PX / 2, 0, DOT_PX / 2, 0);
            addView(view, params);
        }
        // Rebuilding puts the mark back on the first dot.
        select(0);
    }

    public void bindViewPager(ViewPager pager) {
        select(pager.getCurrentItem());
        // This setter replaces any page listener set on the pager before.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0..size-1 leaves every dot unselected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
