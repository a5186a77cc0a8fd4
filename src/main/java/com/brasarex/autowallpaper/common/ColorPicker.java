/*
 * Paints a horizontal gradient through eight evenly spaced colour stops. On each touch it computes
 * the colour at the touched x by interpolating between the two neighbouring stops, keeps that
 * colour for getColor and passes it to the listener with the touch position.
 */
package com.brasarex.autowallpaper.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of hues, from white on the left through the colour wheel. A touch picks the colour under
 * the finger.
 */
public class ColorPicker extends View {
	private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.BLACK};

	public interface OnColorChangeListener {
		void onColorChanged(int color, int xPos, int yPos);
	}

	private final Paint paint = new Paint();
	private int color = Color.WHITE;
	private OnColorChangeListener listener;

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.listener = listener;
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With null positions the stops are spread evenly across the width. The gradient is
		// rebuilt on each size change so that it always spans the whole view.
		paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The x is clamped to the view, so a drag past either edge gives the first or the last
		// stop.
		int x = Math.max(0, Math.min(getWidth() - 1, (int) event.getX()));
		// A view one pixel wide or less reads as fraction 0, which is white.
		color = colorAt(getWidth() > 1 ? x / (float) (getWidth() - 1) : 0f);
		if (listener != null) {
			listener.onColorChanged(color, x, (int) event.getY());
		}
		// Returning true keeps the later events of the same gesture coming to this view.
		return true;
	}

	/** The gradient's colour at a fraction of the width, from 0 to 1. */
	private static int colorAt(float fraction) {
		// Example: fraction 0.5 gives position 3.5, which is stop 3 (green) to stop 4 (cyan) with
		// t 0.5, so rgb(0, 255, 128). Fraction 1 gives position 7, which is capped to stop 6 with
		// t 1, so the result is black.
		float position = fraction * (COLORS.length - 1);
		int i = Math.min((int) position, COLORS.length - 2);
		float t = position - i;
		int from = COLORS[i];
		int to = COLORS[i + 1];
		return Color.rgb(
				Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
				Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
				Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
	}
}
