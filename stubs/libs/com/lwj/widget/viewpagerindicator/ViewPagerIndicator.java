/*
 * Stand-in for ViewPagerIndicator (com.lwj.widget:viewpagerindicator, not served), written for this
 * project: a row of dots, one a page, the current one filled; it follows the pager's page (modulo the
 * count, for pagers with endless positions).
 */
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selected;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, int count) {
        this.count = count;
        selected = count > 0 ? pager.getCurrentItem() % count : 0;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = ViewPagerIndicator.this.count > 0 ? position % ViewPagerIndicator.this.count : 0;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        float r = getHeight() / 2f, gap = r * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.parseColor("#3B88FD") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(x + i * gap, r, r, paint);
        }
    }
}
