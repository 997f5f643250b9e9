/*
 * Draws the colour legend below a timeline: each entry type gets a text label followed by a colour
 * swatch, laid out left to right. drawLegend picks which groups to show from the session type and
 * wraps to new rows according to the column count. drawLabel measures and draws the text, then
 * draws either a plain bar or, for crying, a zigzag swatch. The selected profile's name is
 * right-aligned on the last row. The paint, text colour, density and context it uses are inherited
 * from TimelineLayer.
 */
package app.timeline2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.tabcontrol.fragments.timeline.view.TimelineLayer;

import app.entry.EntryType;
import app.entry.Picture;

import app.format.FormatUtils;
import app.format.SyncLogger;

import app.ui.ThemeColors;

import data.DatabaseRegistry;

public class LegendPainter extends TimelineLayer {

	private final int legendHeight;
	private final int viewWidth;
	
	public LegendPainter(Context context, int legendHeight, int viewWidth) {
		
		super(1.0f, context);
		this.legendHeight = legendHeight;
		this.viewWidth = viewWidth;
	}

	/**
	 * Fills a 12-step-wide rectangle in the crying colour, then draws four alternating diagonal
	 * strokes in the text colour. Each stroke advances left by 3 steps. scale is cast to int
	 * before it is multiplied, so a scale of 1.5 gives 3 px steps and a 12 px swatch. Returns the
	 * x just past the last stroke.
	 */
	private int drawZigzag(Resources res, Canvas canvas, int left, int top, int bottom, float scale) {

		paint.setColor(ThemeColors.getInstance().getHighlightColor(EntryType.Crying));
		canvas.drawRect(left, top, (int) scale * 12 + left, bottom, paint);
		paint.setColor(textColor);
		left += (int) scale * 3;
		canvas.drawLine(left - (int) scale * 3, bottom, left, top, paint);
		left += (int) scale * 3;
		canvas.drawLine(left - (int) scale * 3, top, left, bottom, paint);
		left += (int) scale * 3;
		canvas.drawLine(left - (int) scale * 3, bottom, left, top, paint);
		left += (int) scale * 3;
		canvas.drawLine(left - (int) scale * 3, top, left, bottom, paint);
		return left;
	}

	/**
	 * Draws the label text at iLeft, then the swatch one margin beyond the text width. The return
	 * value is the swatch's left edge, not its right edge, so callers add the column margin to
	 * reach the next label.
	 */
	private int drawLabel(Resources res, Canvas canvas, int iTextResId, int iValue, int iLeft, int iBaseline, boolean bZigzag, 
			              float scale, int iHeight, int iMargin) {
		
		// The swatch is vertically centred on half the legend height and then pushed down by twice
		// the truncated scale. With legendHeight 20, iHeight 6 and scale 1, it spans from 9 to 15
		// below the baseline offset.
		int iColorTop = legendHeight / 2 - (iHeight / 2) + (int) scale * 2 + iBaseline;
		int iColorBottom = legendHeight / 2 + (iHeight / 2) + (int) scale * 2 + iBaseline;
		// The baseline is placed half the text size below the centre line, which roughly centres
		// the glyphs in the legend band.
		int iTextBaseline = (int) (legendHeight / 2 + paint.getTextSize() / 2) + iBaseline;

		paint.setColor(textColor);
		String szText = res.getString(iTextResId);
		int iLabelWidth = FormatUtils.measureTextWidth(szText, paint);
		canvas.drawText(szText, iLeft, iTextBaseline, paint);
		iLeft += iLabelWidth + iMargin;

		paint.setColor(iValue);
		if (bZigzag) {
			drawZigzag(res, canvas, iLeft, iColorTop, iColorBottom, scale);
		}
		else {
			drawBar(res, canvas, iLeft, iColorTop, iColorBottom, iHeight);
		}
		return iLeft;
	}

	private int drawBar(Resources res, Canvas canvas, int left, int top, int bottom, int barHeight) {

		// The bar's width is barHeight times the inherited density truncated to an int, so a
		// density of 2.75 counts as 2.
		canvas.drawRect(left, top, left + barHeight * (int) density, bottom, paint);
		return left;
	}

	/**
	 * Returns the x position after the last label drawn. All pixel arguments are unscaled and are
	 * multiplied by scale here. With iTextSize 12 and scale 1.5, the text size is 18 and each
	 * wrapped row moves down by 18 + 3 = 21.
	 */
	public int drawLegend(Canvas canvas, int iStartY, SessionType type, long lChildID, float scale, int iTextSize, int iColumnWidth, int iColumnCount, int iMarginText, int iMarginColumn) {
		
		Resources res = context.getResources();
		
		int iLeft, iTop;
		float textSize = (int) ((float) iTextSize * scale);
		paint.setTextSize(textSize);
		// The column width is used only as the left indent, and each row starts there again after
		// a wrap.
		iLeft = (int) ((float) iColumnWidth * scale);
		int iOriginalLeft = iLeft;
		iTop = iStartY;
		int iHeight = (int) (6.0F * scale);
		iMarginText = (int) ((float) iMarginText * scale);
		iMarginColumn = (int) ((float) iMarginColumn * scale);

		if (type == SessionType.Nursing || type == SessionType.All) {
			iLeft = this.drawLabel(res, canvas, R.string.label_legend_nursing_left, ThemeColors.getInstance().getHighlightColor(EntryType.Nursing_Left), iLeft, iTop, false, scale,
					iHeight, iMarginText) + iMarginColumn;
			iLeft = this.drawLabel(res, canvas, R.string.label_legend_nursing_right, ThemeColors.getInstance().getHighlightColor(EntryType.Nursing_Right), iLeft, iTop, false, scale,
					iHeight, iMarginText) + iMarginColumn;
			iLeft = this.drawLabel(res, canvas, R.string.label_mothermilk, ThemeColors.getInstance().getHighlightColor(EntryType.Feeding_Mothermilk), iLeft, iTop, false,
					scale, iHeight, iMarginText) + iMarginColumn;
			// With more than one column, the nursing group is split after its three nursing and
			// mother-milk labels, and the food, formula and water labels start a new row.
			if (iColumnCount > 1) {
				iTop = (int) (iTop + (textSize + 2.0F * scale));
				iLeft = iOriginalLeft;
			}
			iLeft = this.drawLabel(res, canvas, R.string.label_food, ThemeColors.getInstance().getHighlightColor(EntryType.Feeding_Food), iLeft, iTop, false, scale,
					iHeight, iMarginText) + iMarginColumn;
			iLeft = this.drawLabel(res, canvas, R.string.label_formula, ThemeColors.getInstance().getHighlightColor(EntryType.Feeding_Formula), iLeft, iTop, false, scale,
					iHeight, iMarginText) + iMarginColumn;
			iLeft = this.drawLabel(res, canvas, R.string.label_water, ThemeColors.getInstance().getHighlightColor(EntryType.Feeding_Water), iLeft, iTop, false, scale, iHeight,
					iMarginText) + iMarginColumn;
		}
		// This wrap depends only on the column count, so with more than one column sleeping starts
		// a new row even when no nursing labels were drawn above it.
		if (iColumnCount > 1) {
			iLeft = iOriginalLeft;
			iTop = (int) (iTop + (textSize + 2.0F * scale));
		}
		if (type == SessionType.Sleeping || type == SessionType.All) {
			iLeft = this.drawLabel(res, canvas, R.string.label_sleeping, ThemeColors.getInstance().getHighlightColor(EntryType.Sleeping), iLeft, iTop, false, scale, iHeight,
					iMarginText) + iMarginColumn;
			iLeft = this.drawLabel(res, canvas, R.string.label_crying, ThemeColors.getInstance().getHighlightColor(EntryType.Crying), iLeft, iTop, true, scale, iHeight,
					iMarginText) + iMarginColumn;
		}
		// Pumping gets its own row only when there are more than two columns; otherwise it
		// continues the current row.
		if (iColumnCount > 2) {
			iLeft = iOriginalLeft;
			iTop = (int) (iTop + (textSize + 2.0F * scale));
		}
		if (type == SessionType.Pumping || type == SessionType.All) {
			iLeft = this.drawLabel(res, canvas, R.string.label_legend_pumping_left, ThemeColors.getInstance().getHighlightColor(EntryType.Pumping_Left), iLeft, iTop, false, scale, iHeight,
					iMarginText) + iMarginColumn;
			iLeft = this.drawLabel(res, canvas, R.string.label_legend_pumping_right, ThemeColors.getInstance().getHighlightColor(EntryType.Pumping_Right), iLeft, iTop, false, scale, iHeight,
					iMarginText) + iMarginColumn;
			iLeft = this.drawLabel(res, canvas, R.string.label_legend_pumping_both, ThemeColors.getInstance().getHighlightColor(EntryType.Pumping_Both), iLeft, iTop, false, scale, iHeight,
					iMarginText) + iMarginColumn;
		}
		// A negative id skips the name. A profile that cannot be found is logged and the legend is
		// still returned, without the name.
		if (lChildID >= 0) {
			Picture child = DatabaseRegistry.getInstance().getDatabase().getProfile(lChildID);
			if (child == null) {
				SyncLogger.logErrorMessage("LegendPainter", "Profile not found for id: " + lChildID);
			}
			else {
				int iTextBaseline = (int) (legendHeight / 2 + paint.getTextSize() / 2) + iTop;
				paint.setColor(textColor);
				String szText = child.getName();
				int iTextWidth = FormatUtils.measureTextWidth(szText, paint);
				// The name is right-aligned with the same indent that was used on the left.
				canvas.drawText(szText, viewWidth - iTextWidth - iOriginalLeft, iTextBaseline, paint);
			}			
		}
		return iLeft;
	}
}
