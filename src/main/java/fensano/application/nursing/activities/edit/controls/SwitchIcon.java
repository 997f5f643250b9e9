/*
 * Draws a switch in fixed pixel sizes: a rounded bar in the dim theme colour of the entry's type,
 * with a white knob at its left end, or at its right end for right-side types.
 */
package fensano.application.nursing.activities.edit.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.entry.Entry;
import entry.EntryTracker;
import app.ui.ThemeColors;

public class SwitchIcon extends View {
	private final Paint paint = new Paint();
	private EntryTracker entry = null;

	public SwitchIcon(final Context context, final AttributeSet attrSet) {
		super(context, attrSet);
	}

	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);
		// setEntry must run before the first draw, since entry is read without a null check; a
		// tracker with no anchor gets only the default View drawing.
		Entry e = entry.anchor;

		if (e == null) {
			return;
		}

		// The 240-pixel bar is centred. The knob centre sits 55 from its left edge, or 185 for
		// right-side types (55 + 130), so a radius of 50 leaves 5 pixels to either end.
		int x = (getWidth() / 2) - 120;

		ThemeColors theme = ThemeColors.getInstance();
		int color = theme.getDimColor(e.getType());

		paint.setColor(color);

		canvas.drawRoundRect(new RectF(x, 0, x + 240, 110), 55, 55, paint);
		x += 50;
		x += 5;

		// knob sits on the right end for right-side types
		if (e.getType().isRightSide()) {
			x = x + 240 - 100 - 10;
		}

		// A slightly darker circle under a white one 2 pixels smaller forms the knob's rim.
		paint.setColor(ThemeColors.getInstance().scaleColor(color, .9f));
		canvas.drawCircle(x, 55, 50, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, 55, 48, paint);

	}

	public int getCalculatedWidth() {
		return 250;
	}

	public int getTopMargin() {
		return 25;
	}

	public void setEntry(EntryTracker e) {
		entry = e;
		invalidate();
	}

}
