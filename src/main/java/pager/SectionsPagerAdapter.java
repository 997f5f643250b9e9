/*
 * Supplies the pages of a view pager for one session type, fixed at construction. The fragment
 * list is built on the first call to getFragments and cached, so getCount and getItem read the
 * same instances. Most types get a type-specific page, a nursing graph, a day graph and
 * statistics. Temperature gets three pages, and measurement gets a main page plus three
 * measurement graphs.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.nursing.pages.DayViewFragment;
import app.nursing.pages.EventPage;
import app.nursing.pages.FoodPage;
import app.nursing.pages.MeasurementPage;
import app.nursing.pages.PumpingPage;
import app.nursing.pages.SleepingPage;
import app.nursing.pages.TemperatureButtons;
import app.graph.NursingGraphFragment;
import ui.daygraph.DayGraphFragment;
import app.fragment.measurement.MeasurementGraphFragment;
import app.res2.ViewMode;
import ui3.BaseListFragment;
import fensano.application.nursing.SessionListener.SessionType;

import temperature.TemperatureGraphFragment;
import statistics.StatisticsFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    private final SessionType sectionType;
    /**
     * Built once, on first use, and then reused, so every call to getCount and getItem sees the same fragment
     * instances.
     */
    private List<BaseListFragment> fragments = null;

    public SectionsPagerAdapter(FragmentManager fragmentManager, SessionType sectionType) {
        super(fragmentManager);
        this.sectionType = sectionType;
    }

    /**
     * The page count comes from the same lazily built list, so it always matches what getItem can
     * return.
     */
    @Override
    public int getCount() {
        return getFragments().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below the size reported by getCount, or get throws.
        return getFragments().get(position);
    }

    /**
     * Hands out the cached list object itself, so changes made through it alter the page count and
     * items the pager sees.
     */
    public List<BaseListFragment> getFragments() {
        if (fragments != null) return fragments;
        
        fragments = new ArrayList<>();
        // Pages appear in insertion order, so position 0 is always the type-specific page.
        if (sectionType == SessionType.All) {
            fragments.add(new DayViewFragment());
            fragments.add(new NursingGraphFragment());
            fragments.add(new DayGraphFragment());
            fragments.add(new StatisticsFragment());
        } else if (sectionType == SessionType.Nursing) {
            fragments.add(new FoodPage());
            fragments.add(new NursingGraphFragment());
            fragments.add(new DayGraphFragment());
            fragments.add(new StatisticsFragment());
        } else if (sectionType == SessionType.Sleeping) {
            fragments.add(new SleepingPage());
            fragments.add(new NursingGraphFragment());
            fragments.add(new DayGraphFragment());
            fragments.add(new StatisticsFragment());
        } else if (sectionType == SessionType.Pumping) {
            fragments.add(new PumpingPage());
            fragments.add(new NursingGraphFragment());
            fragments.add(new DayGraphFragment());
            fragments.add(new StatisticsFragment());
        } else if (sectionType == SessionType.Event) {
            fragments.add(new EventPage());
            fragments.add(new NursingGraphFragment());
            fragments.add(new DayGraphFragment());
            fragments.add(new StatisticsFragment());
        } else if (sectionType == SessionType.Temperature) {
            fragments.add(new TemperatureButtons());
            fragments.add(new TemperatureGraphFragment());
            fragments.add(new StatisticsFragment());
        } else if (sectionType == SessionType.Measurement) {
            fragments.add(new MeasurementPage());
            // The three measurement graphs are one class told apart by the view mode given to
            // newInstance, so the order here fixes which mode sits at which position.
            fragments.add(MeasurementGraphFragment.newInstance(ViewMode.Measurement_Graph_Weight));
            fragments.add(MeasurementGraphFragment.newInstance(ViewMode.Measurement_Graph_Length));
            fragments.add(MeasurementGraphFragment.newInstance(ViewMode.Measurement_Graph_Head));
        }
        return fragments;
    }
}
