/*
 * Renders temperature entries in the diary list. buildSummary collects the readings of a single or
 * composite entry without totals. createOuterRow takes the base row, narrows its date panel and
 * swaps its inner content for the first reading's value and description. bindIcons recolours the
 * icon by that same reading.
 */
package app.diary.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.List;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryViewHolder;
import app.entry.TemperatureEntry;
import app.format.FormatUtils;
import app.format.UnitConverter;
import app.format.WidgetUtils;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.temperature.TemperatureFormatter;

public class TemperatureRowBuilder extends BaseEntryRenderer {
    public TemperatureRowBuilder(Fragment fragment) {
        super(fragment, EntryCategory.Temperature);
    }

    @Override
    protected String formatLeftSummary(String s) {
        // Both summary labels are empty for temperature rows, whatever text is passed.
        return "";
    }

    @Override
    protected String formatRightSummary(String s) {
        return "";
    }

    @Override
    protected EntrySummary buildSummary(Entry e, boolean includeStartTime, boolean includeEndTime) {
        EntrySummary summary = new EntrySummary();

        List<Entry> entries;
        if (e instanceof CompositeEntry) {
            entries = sortChildren((CompositeEntry) e);
        } else {
            entries = new ArrayList<>();
            entries.add(e);
        }
        summary.entries = entries;

        for (int i = 0; i < entries.size(); i++) {
            TemperatureEntry temperatureEntry = (TemperatureEntry) entries.get(i);
            // Every child must be a TemperatureEntry or the cast throws; readings are added as
            // they are, not copied, and no seconds or sums are counted.
            summary.items.add(temperatureEntry);
        }

        return summary;
    }

    @Override
    public EntryViewHolder createOuterRow(ViewGroup parent, CompositeEntry e, CompositeEntry previousCompositeEntry, CompositeEntry nextCompositeEntry, boolean firstOfGroup, boolean lastOfGroup, boolean isSubGroup, boolean isLastSubGroup, boolean isLastDayGroup) {
        EntryViewHolder ret = super.createOuterRow(parent, e, previousCompositeEntry, nextCompositeEntry, firstOfGroup, lastOfGroup, isSubGroup, isLastSubGroup, isLastDayGroup);

        // change the width of the Date-Panel
        View dateSumLayout = ret.getRootView().findViewById(R.id.DateSumLayout);
        // The width is set only when the base layout has a date panel.
        if (dateSumLayout != null) {
            ViewGroup.LayoutParams layoutParams = dateSumLayout.getLayoutParams();
            layoutParams.width = WidgetUtils.dpToPx(65);
        }

        // Put our contents into the InnerContentLayout
        View root = ret.getRootView();
        View v = ThemeManager.getInstance().inflateLayout(R.layout.listitem_temperature_content, parent, false);

        // Only the first child is shown, so a composite needs at least one entry; get(0) on an
        // empty list throws.
        TemperatureEntry entry = (TemperatureEntry) e.getEntries().get(0);
        double value = entry.getValue();

        TextView valueView = (TextView) v.findViewById(R.id.TextView);
        TextView descriptionView = (TextView) v.findViewById(R.id.DescriptionView);
        // The stored value is converted to the user's temperature unit and shown with one decimal
        // and a degree sign; the description is looked up from the unconverted value.
        valueView.setText(FormatUtils.getOneDecimalFormat().format(UnitConverter.getInstance().toTemperatureUnitOrNull(value)) + "°");
        descriptionView.setText(TemperatureFormatter.getTemperatureDescription(value));

        ViewGroup innerLayout = (LinearLayout) root.findViewById(R.id.InnerContentLayout);
        // Clearing first replaces whatever the base row placed in the inner layout with this
        // single content view.
        innerLayout.removeAllViews();
        innerLayout.addView(v);

        return ret;
    }

    @Override
    protected void bindIcons(ImageView imageView, List<Entry> entries) {
        super.bindIcons(imageView, entries);
        // super runs first, then the background is replaced with a color taken from the first
        // entry's value.
        TemperatureEntry entry = (TemperatureEntry) entries.get(0);
        double value = entry.getValue();
        IconRenderer.setStateBackground(imageView, R.drawable.menu_temperature_white, TemperatureFormatter.getTemperatureColor(value), 21, true);
    }
}
