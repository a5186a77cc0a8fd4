/*
 * LinearLayout that scales its own drawing about its center by a factor set from outside.
 */
package com.brasarex.autowallpaper.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyPagerLinearLayout extends LinearLayout {
    private float scale = 1.0F;

    public MyPagerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scales about the view's center, so a factor of 0.5 shrinks the content toward the middle
        // instead of the top-left corner.
        canvas.scale(this.scale, this.scale, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    /**
     * Invalidating forces onDraw to run again with the new factor.
     */
    public void setScaleBoth(float scale) {
        this.scale = scale;
        this.invalidate();
    }
}
