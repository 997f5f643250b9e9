/*
 * Turns numbers and entry data into the strings and spanned text that home-screen widgets show.
 * Each DecimalFormat getter builds its format on the first call and caches it in a static field.
 * Every later caller then gets that same instance, which always uses '.' as the decimal separator
 * whatever the locale. The span builders assemble multi-line text, size or style only the title
 * part, and convert dp to pixels through WidgetUtils.dpToPx. setHeadlineWithInfo and setDetailText
 * write the result into a RemoteViews, while buildDetailText and buildEventCountText return the
 * builder for the caller to place.
 */
package app.format;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import app.entry.EventType2;
import app.entry.PumpingEntry;
import app.settings.AppSettings;
import fensano.application.nursing.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

public class FormatUtils {
    private static DecimalFormat oneDecimalFormat;
    private static DecimalFormat twoDecimalFormat;
    private static DecimalFormat fullFormat;

    /**
     * The pattern has no grouping and allows up to ten fraction digits with no minimum, so
     * trailing zeros vanish: 2.50 prints "2.5" and 3.0 prints "3".
     */
    public static DecimalFormat getFullDecimalFormat() {
        if (fullFormat==null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(' ');
            fullFormat = new DecimalFormat("##########.##########",otherSymbols);
        }
        return fullFormat;
    }

    public static DecimalFormat getTwoDecimalFormat() {
        if (twoDecimalFormat == null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(' ');
            // Set up through setters rather than a pattern, with zero to two fraction digits and
            // grouping off, so 12345.678 prints "12345.68" and 4.0 prints "4".
            twoDecimalFormat = new DecimalFormat();
            twoDecimalFormat.setDecimalFormatSymbols(otherSymbols);
            twoDecimalFormat.setMaximumFractionDigits(2);
            twoDecimalFormat.setMinimumFractionDigits(0);
            twoDecimalFormat.setGroupingUsed(false);
        }
        return twoDecimalFormat;
    }

    public static DecimalFormat getOneDecimalFormat() {
        if (oneDecimalFormat == null) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            otherSymbols.setGroupingSeparator(' ');
            // Always exactly one fraction digit and at least one integer digit, grouped by threes
            // with a space: 1234.56 prints "1 234.6" and 0.04 prints "0.0".
            oneDecimalFormat = new DecimalFormat("###,##0.0",otherSymbols);
        }
        return oneDecimalFormat;
    }

    /**
     * Adds the advance width of each character as measured by the paint and rounds only the total,
     * so the fractional widths are not each rounded away; an empty string gives 0.
     */
    public static int measureTextWidth(String text, Paint bounds) {
        float[] widths =new float[text.length()];
        bounds.getTextWidths(text, 0, text.length(), widths);
        double ctr = 0;
        for (float width : widths) {
            ctr+=width;
        }

        return (int)Math.round(ctr);
    }

    public static void setHeadline(RemoteViews remoteViews, String headlineString, String detailString) {
        setHeadlineWithInfo(remoteViews, headlineString, detailString, true);
    }

    /**
     * The headline is sized over its whole length, 12 dp past 40 characters and 14 dp otherwise,
     * before both texts are set. When the one-line widget setting is on, LastEntryLayout is hidden
     * afterwards, and nothing here makes it visible again.
     */
    public static void setHeadlineWithInfo(RemoteViews remoteViews, String headlineString, String info,boolean widgetStyle) {
        int titleSize = getTitleSize(headlineString);
        SpannableStringBuilder builder = new SpannableStringBuilder(headlineString);
        int span = WidgetUtils.dpToPx(titleSize);
        builder.setSpan(new AbsoluteSizeSpan(span), 0, headlineString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WidgetUtils.setStyledText(remoteViews, R.id.Widget_LastHeadline,builder, widgetStyle);
        WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Info_Stopped, info, widgetStyle);

        if (AppSettings.getInstance().getBoolean("Key_HomeScreenWidgetOneLine")
                ) {
            remoteViews.setViewVisibility(R.id.LastEntryLayout, View.GONE);
        }
    }

    private static int getTitleSize(String title) {
        if (title.length() > 40) {
            return 12;
        }
        return 14;
    }

    public static void setDetailText(RemoteViews remoteViews, Resources res, int titleResId, long timeInMs, double amountInMl, int layoutId, boolean italicTitle, int titleSize_dp) {
        SpannableStringBuilder builder = buildDetailText(res, titleResId, timeInMs, amountInMl, italicTitle, titleSize_dp);
        remoteViews.setTextViewText(layoutId, builder);
    }

    /**
     * A value line is added only for a non-negative value, so a negative time or amount means
     * leave it out: time -1 with amount 120 gives the title plus one amount line. With both
     * negative, two empty lines are appended instead, which keeps the text three lines tall. The
     * size, bold and optional italic spans cover offsets 0 to the title length, never the value
     * lines.
     */
    public static SpannableStringBuilder buildDetailText(Resources res, int titleResId, long timeInMs, double amountInMl, boolean italicTitle, int fontsize) {
        String title = res.getString(titleResId);
        String text = title;
        if (timeInMs>=0) {
            text +=  "\n" + DateHelper.formatDurationPadded(timeInMs, false);
        }
        if (amountInMl >=0) {
            text+=  "\n" + PumpingEntry.formatAmount(amountInMl);
        }
        if (timeInMs <0 && amountInMl <0) {
            text += "\n" + "\n";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new AbsoluteSizeSpan(WidgetUtils.dpToPx(fontsize)), 0, 0 + title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 0 + title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (italicTitle) {
            builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, 0 +title.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * The count line appears only when the map has a key for the event type. The 10 dp size span
     * then starts at the title length plus one to skip the newline: title "Bath" with count 3
     * gives "Bath\n(3" + label + ")" and a span from index 5 to the end. Without a key the text
     * equals the title and no span is set.
     */
    public static SpannableStringBuilder buildEventCountText(Map<EventType2, Integer> countMap, EventType2 eventType2, Resources res) {
        String title = eventType2.getName();
        String title2  = res.getString(R.string.label_count_event);
        String text = title;
        if(countMap.containsKey(eventType2)) {
            int countText = countMap.get(eventType2);
            String power = "(" + countText + title2 + ")";
            text  += "\n" + power;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int fontsize = WidgetUtils.dpToPx(10);
        if (text.length() > title.length()) {
            int spanID  = title.length() + 1;
            builder.setSpan(new AbsoluteSizeSpan(fontsize), spanID, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
