/*
 * Holds five activity processors and the named chart items they feed, and hands out a display
 * color per id and a visibility flag per chart key. The constructor creates the processors,
 * passing this registry to each, and fills a name-to-ChartItem map with fixed keys that getTracker
 * and SummationResult.getTotalByName resolve. Colors come from a twelve-entry palette in fixed
 * order and are cached per id for each instance. The palette cursor and the visibility flags are
 * static, so all registries share them.
 */
package app.summary;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.stats.ActivityProcessor;
import tracking.stats.EventProcessor;
import tracking.stats.FeedingProcessor;
import tracking.stats.NursingProcessor;
import tracking.stats.PumpingProcessor;
import tracking.stats.SleepProcessor;

import app.chart.ChartItem;
import app.chart.CryingGroup;
import app.chart.FormulaDuration;
import app.chart.FormulaGroup;
import app.chart.MothermilkDuration;
import app.chart.MothermilkGroup;
import app.chart.NursingGroup;
import app.chart.NursingLeft;
import app.chart.NursingRight;
import app.chart.PumpingAmount;
import app.chart.PumpingDuration;
import app.chart.SleepGroup;
import app.chart.WaterDuration;
import app.chart.WaterGroup;

import app.entry.EntryType;

public class SummaryRegistry {
    /**
     * Static, so a visibility choice made through one registry applies to every registry for as
     * long as the process lives.
     */
    private static final Map<String, Boolean> visibilityByName = new HashMap<String, Boolean>();
    /**
     * Static cursor shared by all instances, so a new registry continues from where earlier ones
     * stopped rather than from the first color.
     */
    private static int colorIndex = 0;

    private final Map<String, ChartItem> trackersByName = new HashMap<String, ChartItem>();
    private final List<ActivityProcessor> handlers = new ArrayList<ActivityProcessor>();

    /**
     * Filled from resources on the first nextColor call, separately for each instance.
     */
    private int[] colors = null;
    private final Map<String, Integer> colorByName = new HashMap<>();

    public SummaryRegistry() {
        // calculate runs the handlers for each entry in the order of this list.
        handlers.add(new NursingProcessor(this));
        handlers.add(new FeedingProcessor(this));
        handlers.add(new PumpingProcessor(this));
        handlers.add(new SleepProcessor(this));
        handlers.add(new EventProcessor(this));

        trackersByName.put("Nursing", new NursingGroup("Nursing"));

        trackersByName.put("NursingLeft", new NursingLeft("NursingLeft"));
        trackersByName.put("NursingRight", new NursingRight("NursingRight"));

        trackersByName.put("FormulaDuration", new FormulaDuration("FormulaDuration"));
        trackersByName.put("FormulaAmount", new FormulaGroup("FormulaAmount"));

        trackersByName.put("MothermilkDuration", new MothermilkDuration("MothermilkDuration"));
        trackersByName.put("MothermilkAmount", new MothermilkGroup("MothermilkAmount"));

        trackersByName.put("WaterDuration", new WaterDuration("WaterDuration"));
        trackersByName.put("WaterAmount", new WaterGroup("WaterAmount"));

        // The pumping items reuse two classes and differ only by EntryType: both sides, left and
        // right each get a duration item and an amount item.
        trackersByName.put("PumpingDuration", new PumpingDuration("PumpingDuration", EntryType.Pumping_Both));
        trackersByName.put("PumpingAmount", new PumpingAmount("PumpingAmount", EntryType.Pumping_Both));

        trackersByName.put("PumpingLeftDuration", new PumpingDuration("PumpingLeftDuration", EntryType.Pumping_Left));
        trackersByName.put("PumpingLeftAmount", new PumpingAmount("PumpingLeftAmount", EntryType.Pumping_Left));

        trackersByName.put("PumpingRightDuration", new PumpingDuration("PumpingRightDuration", EntryType.Pumping_Right));
        trackersByName.put("PumpingRightAmount", new PumpingAmount("PumpingRightAmount", EntryType.Pumping_Right));

        trackersByName.put("Sleeping", new SleepGroup("Sleeping"));
        trackersByName.put("Crying", new CryingGroup("Crying"));
    }

    /**
     * The cursor cycles: the twelfth call returns colors[11], and the thirteenth wraps the index
     * to 0 and returns colors[0] again, so ids past twelve reuse colors.
     */
    private int nextColor() {
        final Resources resources = MyApplication.getAppContext().getResources();
        if (colors == null) {
            // ... Farb-Liste nur 1x anlegen ...
            colors = new int[12];

            // The slots take the wheel colors in the order listed here, not in numeric order, and
            // that order is the order ids receive them.
            colors[0] = resources.getColor(R.color.Color_Wheel_Color_0);
            colors[1] = resources.getColor(R.color.Color_Wheel_Color_6);
            colors[2] = resources.getColor(R.color.Color_Wheel_Color_2);
            colors[3] = resources.getColor(R.color.Color_Wheel_Color_10);
            colors[4] = resources.getColor(R.color.Color_Wheel_Color_9);
            colors[5] = resources.getColor(R.color.Color_Wheel_Color_5);
            colors[6] = resources.getColor(R.color.Color_Wheel_Color_4);
            colors[7] = resources.getColor(R.color.Color_Wheel_Color_11);
            colors[8] = resources.getColor(R.color.Color_Wheel_Color_7);
            colors[9] = resources.getColor(R.color.Color_Wheel_Color_1);
            colors[10] = resources.getColor(R.color.Color_Wheel_Color_8);
            colors[11] = resources.getColor(R.color.Color_Wheel_Color_3);
        }

        if (colorIndex >= colors.length) {
            colorIndex = 0;
        }

        final int color = colors[colorIndex];
        colorIndex++;

        return color;
    }

    /**
     * The first request for an id takes the next palette color and caches it, so the id keeps that
     * color within this registry. Because the cursor is shared, another registry may give the same
     * id a different color.
     */
    public int colorFor(final String id) {
        if (colorByName.containsKey(id)) {
            return colorByName.get(id);
        } else {
            final int color = nextColor();

            colorByName.put(id, color);
            return color;
        }
    }

    /**
     * Returns null for an unknown name; getTotalByName turns that into 0.
     */
    public ChartItem getTracker(final String name) {
        return trackersByName.get(name);
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public Collection<ActivityProcessor> getHandlers() {
		return handlers;
	}

    /**
     * Types never set count as visible. setVisible stores flags under ChartItem.getKey, so callers
     * must pass that same key string here.
     */
    public boolean isVisible(final String type) {
        if (visibilityByName.containsKey(type)) {
            return visibilityByName.get(type);
        } else {
            // Als Default nehmen wir einfach mal true...
            return true;
        }
    }

    public void setVisible(final ChartItem chartItem, final boolean visible) {
        visibilityByName.put(chartItem.getKey(), visible);
    }
}
