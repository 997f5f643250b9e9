/*
 * Draws an HSV color picker and keeps the selection in one hsv array. The view shows a
 * hue/saturation wheel, a brightness slider to its right, three boxes with the red, green and blue
 * values, and a comparison of the starting and current colors. onSizeChanged derives the wheel
 * radius and slider rectangles from the view width, and onDraw relies on the bitmap and rectangles
 * it builds. Touches on the wheel set hue and saturation and touches near the slider set
 * brightness. Releasing on a channel box opens a value editor, whose result the hosting activity
 * applies back through setColor.
 */
package fensano.application.nursing.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.ChangeDecimalAttributeActivity;

import ui.UiAction;

import app.activity.BaseActivity;

import app.format.WidgetUtils;
import app.format.SyncLogger;
import app.format.FormatUtils;

public class ColorPickerView extends View
{
	// Members
	private final int gap = WidgetUtils.dpToPx(10);				// Gap between picker and slider
	private final int padding = WidgetUtils.dpToPx(20);			// Padding around drawn elements
	int sliderWidth = WidgetUtils.dpToPx(40);					// Width of slider column
	private Bitmap wheelBitmap;									// Wheel drawing
	/**
	 * Set by the hosting dialog; while it is null, releases on the channel boxes open no editor.
	 */
	private BaseActivity activity = null;

	/** Holds the current, adjusted HSV values. Modified by touch events. */
	private final float[] hsv = new float[]{0, 0, 1};
    /**
     * The color the picker was opened with, drawn in the left comparison circle; only setOldColor
     * changes it.
     */
    private final float[] oldHsv = new float[]{0, 0, 1};
	private int radius = 0;										// Color wheel radius
	private final Paint huePaint = new Paint();					// Paint for brightness slider
	private final Paint indicatorPaint = new Paint();			// Paint for selection indicator
	private final Paint textPaint = new Paint();				// Paint for text
	private final Paint wheelPaint = new Paint();				// Paint for color wheel
	private Paint strokePaint = new Paint();					// Stroke around selection indicator
	private RectF satRect = null;								// Area of brightness slider
	/**
	 * Hit area for the brightness slider, wider than satRect and reaching the top edge, so touches
	 * slightly beside the slider still count.
	 */
	private RectF touchRect = null;
	private int centerX = 0;									// Center X of the wheel
	private int centerY = 0;									// Center Y of the wheel

	private int touchX = -1;									// Current touch X
	private int touchY = -1;									// Current touch Y
	private int sliderY = -1;									// Y position of brightness slider knob
	/**
	 * Channel box bounds are recorded during onDraw and stay null until the first draw, which
	 * onTouchEvent checks for.
	 */
	private RectF redRect = null;
	private RectF greenRect = null;
	private RectF blueRect = null;
	//******************************************************

	public ColorPickerView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}

	private void updateSliderPosition()
	{
		// Before onSizeChanged there is no slider rectangle, so the knob position is computed once
		// the size is known.
		if(satRect != null)
		{
			final double ratio = hsv[2];
			// Brightness maps linearly down the slider: with padding 20 and a 200-pixel slider,
			// value 0.5 puts the knob at y = 120, the inverse of the mapping in onTouchEvent.
			sliderY = (int) (padding + (ratio * satRect.height()));
			invalidate();
		}
	}

	private void drawChannelBox(Canvas canvas, int width, int y, int color, int x, int channel)
	{
		final int strokeSize = WidgetUtils.dpToPx(2);
		// The stroke rectangle, not the inner box, is stored as the touch target, so the hit area
		// includes the colored border.
		final RectF strokeRect = new RectF(x - strokeSize, y - strokeSize, x + width + strokeSize, y + width + strokeSize);
		String colorText = "";
		int channelColor = Color.RED;
		if(channel == 0)
		{
			colorText = colorText + Color.red(color);
			redRect = strokeRect;
		}
		if(channel == 1)
		{
			colorText = colorText + Color.green(color);
			channelColor = Color.GREEN;
			greenRect = strokeRect;
		}
		if(channel == 2)
		{
			colorText = colorText + Color.blue(color);
			channelColor = Color.BLUE;
			blueRect = strokeRect;
		}
		textPaint.setTextSize(WidgetUtils.dpToPx(14));
		textPaint.setColor(channelColor);
		canvas.drawRoundRect(strokeRect, WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(4), textPaint);
		textPaint.setColor(getResources().getColor(R.color.Color_LightGray));
		canvas.drawRoundRect(new RectF(x, y, x + width, y + width), WidgetUtils.dpToPx(4), WidgetUtils.dpToPx(4), textPaint);
		textPaint.setColor(getResources().getColor(R.color.TextColor_Primary_Light));
		final int textWidth = FormatUtils.measureTextWidth(colorText, textPaint);
		canvas.drawText(colorText, x + (width / 2) - textWidth / 2, y + (width / 2) + (textPaint.getTextSize() / 2), textPaint);
	}

	/** Creates a hue color wheel bitmap. */
	private Bitmap createWheel(final int width, final int height)
	{
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final float[] hsv = new float[]{0, 1f, 1f};
		// Thirteen stops 30 degrees apart, starting at hue 180, with the last stop equal to the
		// first so the sweep closes without a seam; the 180 offset matches the +180 added to atan2
		// in onTouchEvent.
		final int[] colors = new int[13];
		for(int i = 0; i < 13; i++)
		{
			hsv[0] = (i * 30 + 180) % 360;
			colors[i] = Color.HSVToColor(hsv);
		}
		colors[12] = colors[0];

		final Shader sweepShader = new SweepGradient(width / 2, height / 2, colors, null);
		final Shader radialShader = new RadialGradient(width / 2, height / 2, radius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		final ComposeShader composeShader = new ComposeShader(sweepShader, radialShader, PorterDuff.Mode.SRC_OVER);

		wheelPaint.setShader(composeShader);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(width / 2, height / 2, radius, wheelPaint);
		return bitmap;
	}

	private void initPaints()
	{
		huePaint.setAntiAlias(true);
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setARGB(128, 0, 0, 0);
	}

	public int getColor()
	{
		return Color.HSVToColor(hsv);
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		indicatorPaint.setStrokeWidth(WidgetUtils.dpToPx(2));
		// Color wheel
		canvas.drawBitmap(wheelBitmap, centerX - radius, centerY - radius, null);
		final int colorHSV = Color.HSVToColor(hsv);

		huePaint.setColor(colorHSV);
		final LinearGradient satShader;

		float[] black = new float[]{this.hsv[0], this.hsv[1], 1f};
		// The slider runs from black at the top to the current hue and saturation at full
		// brightness at the bottom, matching brightness 0 at the top of the slider.
		satShader = new LinearGradient(0, 0, 0, radius * 2, new int[]{Color.BLACK, Color.HSVToColor(black)}, null, Shader.TileMode.CLAMP);
		huePaint.setShader(satShader);
		canvas.drawRect(satRect, huePaint);

		// Boxes with the selected red, green and blue values
		int boxY = padding * 3 + radius * 2;
		// Each box is one seventh of the width wide and sits in the second, fourth or sixth
		// seventh, leaving equal gaps between them.
		int boxSize = getWidth() / 7;
		drawChannelBox(canvas, boxSize, boxY, colorHSV, boxSize * 1, 0);
		drawChannelBox(canvas, boxSize, boxY, colorHSV, boxSize * 3, 1);
		drawChannelBox(canvas, boxSize, boxY, colorHSV, boxSize * 5, 2);

		// Old and new color circles
		boxY = boxY + padding * 4 + padding * 2;
		indicatorPaint.setColor(Color.HSVToColor(oldHsv));
		canvas.drawCircle(padding + padding * 2, boxY, padding * 2, indicatorPaint);
		indicatorPaint.setColor(Color.HSVToColor(hsv));
		canvas.drawCircle((padding * 3) + radius * 2 - (padding * 2), boxY, padding * 2, indicatorPaint);

		// Draw arrows on line between new and old color
		indicatorPaint.setColor(WidgetUtils.resolveThemeColor(R.attr.TextColor_Primary, getContext()));
		indicatorPaint.setStrokeWidth(WidgetUtils.dpToPx(10));
		canvas.drawLine((padding * 2) + (padding * 4), boxY, (radius * 2) - (padding * 2) + WidgetUtils.dpToPx(3.5), boxY, indicatorPaint);
		canvas.drawLine((padding * 3) + (padding * 4), boxY - padding, (radius * 2) - (padding * 2), boxY, indicatorPaint);
		canvas.drawLine((padding * 3) + (padding * 4), boxY + padding, (radius * 2) - (padding * 2), boxY, indicatorPaint);

		// Cursors for color wheel and brightness slider
		indicatorPaint.setStrokeWidth(WidgetUtils.dpToPx(2));
		// This local shadows the field: the cursor size is 7.5 percent of the wheel radius, for
		// example 15 for a radius of 200.
		final float radius = this.radius * 0.075f;
		// touchX and touchY start at -1, so no wheel marker is drawn until the wheel has been
		// touched.
		if(touchX > 0 && touchY > 0)
		{
			// Marker for selection
			final float p = radius / 2f;
			final int a = (int) (touchX - p);
			final int b = (int) (touchY - p);
			indicatorPaint.setColor(WidgetUtils.resolveThemeColor(R.attr.TextColor_Primary, getContext()));
			canvas.drawOval(new RectF(a, b, a + radius, b + radius), strokePaint);
		}
		if(sliderY > 0)
		{
			indicatorPaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - this.hsv[2]}));
			canvas.drawLine(getWidth() - padding - this.sliderWidth, sliderY, getWidth() - (int) (padding / 2f), sliderY, indicatorPaint);
			indicatorPaint.setColor(WidgetUtils.resolveThemeColor(R.attr.TextColor_Primary, getContext()));
			canvas.drawCircle(getWidth() - (int) (padding / 3f) - radius / 2f, sliderY, radius, indicatorPaint);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		// Wheel radius from the width left after padding, gap and slider column
		radius = (w - (padding * 2) - gap - sliderWidth) / 2;
		centerX = padding + radius;
		centerY = padding + radius;
		wheelBitmap = createWheel(radius * 2, radius * 2);
		satRect = new RectF(getWidth() - padding - sliderWidth, padding, getWidth() - padding * 1, radius * 2 + padding);
		touchRect = new RectF(getWidth() - padding * 2 - sliderWidth, 0, getWidth() + padding * 4, radius * 2 + padding * 2);
		updateSliderPosition();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		try
		{
			final int action = event.getAction();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)
			{
				// Only a release on a channel box opens an editor, and its request code tells
				// ColorPickerDialog.onActivityResult which hex pair to replace.
				if(action == MotionEvent.ACTION_UP && activity != null)
				{
					// Open value dialog for the touched color channel
					int color = Color.HSVToColor(hsv);
					if(redRect != null && redRect.contains(x, y))
					{
						ChangeDecimalAttributeActivity.start(activity, getResources().getString(R.string.label_value), Color.red(color), UiAction.ChangeRed);
					}
					else if(greenRect != null && greenRect.contains(x, y))
					{
						ChangeDecimalAttributeActivity.start(activity, getResources().getString(R.string.label_value), Color.green(color), UiAction.ChangeGreen);
					}
					else if(blueRect != null && blueRect.contains(x, y))
					{
						ChangeDecimalAttributeActivity.start(activity, getResources().getString(R.string.label_value), Color.blue(color), UiAction.ChangeBlue);
					}
				}
				int cx = x - centerX;
				int cy = y - centerY;
				final double r = Math.sqrt(cx * cx + cy * cy);
				// Inside the wheel, angle becomes hue and distance becomes saturation: a touch
				// straight below the center gives atan2 = 90 degrees and hue 270, and one at half
				// the radius gives saturation 0.5.
				if(r <= radius)
				{
					hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180f);
					hsv[1] = Math.max(0.0f, Math.min(1.0f, (float) (r / radius)));
					touchX = x;
					touchY = y;
					invalidate();
				}
				else if(touchRect.contains(x, y))
				{
					// The knob is clamped to the slider and brightness is clamped to 0..1
					// separately; with padding 20 and a slider height of 200, y = 70 gives
					// brightness 0.25.
					sliderY = (int) Math.min(Math.max(y, padding), padding + satRect.height());
					final double p = (y - padding) / (double) satRect.height();
					hsv[2] = (float) Math.max(0.0, Math.min(1f, p));
					invalidate();
				}
				// Every down, move or up event is consumed even when it hits neither the wheel nor
				// the slider, so the view keeps receiving the rest of the gesture.
				return true;
			}
		}
		catch (final Exception e)
		{
			// A caught exception is logged and the event falls through to View.onTouchEvent
			// instead of being consumed.
			SyncLogger.logExceptionWithTag("ColorPickerView", "Exception", e);
		}
		return super.onTouchEvent(event);
	}

	public void setActivity(BaseActivity activity)
	{
		this.activity = activity;
	}

	public void setColor(final int color)
	{
		// Changes only hsv and the slider knob; the wheel marker keeps its last touch position.
		Color.colorToHSV(color, hsv);
		updateSliderPosition();
	}

	public void setOldColor(final int color)
	{
		// Sets both the reference color and the current color, so the two comparison circles start
		// out equal.
		Color.colorToHSV(color, oldHsv);
        Color.colorToHSV(color, hsv);
		updateSliderPosition();
	}
}
