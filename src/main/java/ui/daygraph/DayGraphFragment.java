/*
 * Day-graph statistics page that shows the range and value type held in a DayGraphState, loads
 * summaries on a DayGraphCalculationThread, and renders them with one of two panels plus a graph
 * chosen by session type. updateControls refreshes labels and buttons, then always requests a
 * fresh load through applyGraphData(null, null). onGraphDataLoaded moves results to the UI thread
 * and calls applyGraphData with the data. A static counter marks the current load, and a check
 * delayed by 1.5 s shows a placeholder only while that load is still running.
 */
package ui.daygraph;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.entry.EntryCategory;
import app.entry.Picture;
import app.graph.EventGraph;
import app.graph.NursingGraph;
import app.graph.PumpingGraph;
import app.graph.SleepingGraph;
import app.graph.SummationGraph;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import app.res2.ViewMode;
import app.statistic.ChartPanel;
import app.statistic.ListPanel;
import app.statistic.StatisticPanel;
import app.summary.SummationResult;
import app.ui.ThemeColors;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphCalculationThread;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphChangeTimeActivity;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphChangeTypeActivity;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphState;

import ui.UiAction;
import ui3.BaseListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DayGraphFragment extends BaseListFragment implements SessionListener
{
	/**
	 * One renderer per session type; applyGraphData picks among them using the SessionManager's
	 * current type.
	 */
	private final NursingGraph nursingGraph = new NursingGraph();
	
	private final PumpingGraph pumpingGraph = new PumpingGraph();
	
	private final SleepingGraph sleepingGraph = new SleepingGraph();
	
	private final EventGraph eventGraph = new EventGraph();
	
	private final SummationGraph summationGraph = new SummationGraph();
	
	/**
	 * Source of the range, value type, titles and groups; the arrow handlers and onActivityResult
	 * change it and then call updateControls to reload.
	 */
	private final DayGraphState graphManager = DayGraphState.getInstance();
	
	/**
	 * True between startTracking and stopTracking; while it is false, session events only set
	 * refreshPending.
	 */
	private boolean visible = false;
	
	/**
	 * Set by every session callback except onDataChanged, and cleared only when refreshIfPending
	 * runs while the page is visible.
	 */
	private boolean refreshPending = false;
	
	private void refreshIfPending()
	{
		if(!this.refreshPending)
			return;
		
		// A hidden page keeps the flag set, so startTracking can apply the refresh later.
		if(this.visible)
		{
			this.refreshPending = false;
			this.updateControls();
		}
	}
	
	private void updateControls()
	{
		View previousDateLong = rootView.findViewById(R.id.PreviousDateLong);
		View nextDateLong = rootView.findViewById(R.id.NextDateLong);
		View previousDate = rootView.findViewById(R.id.PreviousDate);
		View nextDate = rootView.findViewById(R.id.NextDate);
		
		// If any date arrow is missing from rootView, the method returns before wiring buttons or
		// starting a load.
		if(previousDate == null || nextDate == null || previousDateLong == null || nextDateLong == null)
			return;
		
		DayGraphState.TimeRange range = this.graphManager.getTimeRange();
		
		// The All and Today ranges hide all four arrows; every other range shows them and resets
		// their icons.
		if(this.graphManager.getTimeRange() == DayGraphState.TimeRange.All || this.graphManager.getTimeRange() == DayGraphState.TimeRange.Today)
		{
			previousDate.setVisibility(View.GONE);
			nextDate.setVisibility(View.GONE);
			
			previousDateLong.setVisibility(View.GONE);
			nextDateLong.setVisibility(View.GONE);
		}
		else
		{
			previousDate.setVisibility(View.VISIBLE);
			previousDate.setBackgroundResource(R.drawable.icon_arrow_previous);
			nextDate.setBackgroundResource(R.drawable.icon_arrow_next);
			nextDate.setVisibility(View.VISIBLE);
			
			previousDateLong.setBackgroundResource(R.drawable.icon_arrow_previous_long);
			previousDateLong.setVisibility(View.VISIBLE);
			nextDateLong.setBackgroundResource(R.drawable.icon_arrow_next_long);
			nextDateLong.setVisibility(View.VISIBLE);
		}
		
		TextView timeButton = (TextView) rootView.findViewById(R.id.Time_Button);
		timeButton.setText(this.graphManager.getTitle());
		
		TextView timeRange = (TextView) rootView.findViewById(R.id.Date);
		timeRange.setText(this.graphManager.getRangeLabel());
		
		String valueTypeTitle = this.graphManager.getValueTypeLabel();
		TextView valueTypeLabel = (TextView) rootView.findViewById(R.id.Type_Button);
		valueTypeLabel.setText(valueTypeTitle);
		
		// Listeners are re-created on each call and replace the previous ones on the same views.
		timeButton.setOnClickListener(new View.OnClickListener()
		                              {
			                              @Override
			                              public void onClick(View currentView)
			                              {
				                              DayGraphChangeTimeActivity.launch(DayGraphFragment.this);
			                              }
		                              }
		);
		
		View timeExpandButton = rootView.findViewById(R.id.ExpandIcon);
		timeExpandButton.setOnClickListener(new View.OnClickListener()
		                                    {
			                                    @Override
			                                    public void onClick(View currentView)
			                                    {
				                                    DayGraphChangeTimeActivity.launch(DayGraphFragment.this);
			                                    }
		                                    }
		);
		
		// One listener is shared by the type label and its expand icon.
		View.OnClickListener type_Button_Click = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DayGraphChangeTypeActivity.launch(DayGraphFragment.this);
			}
		};
		
		View typeValueButton = rootView.findViewById(R.id.Type_Button);
		typeValueButton.setOnClickListener(type_Button_Click);
		
		View typeExpandButton = rootView.findViewById(R.id.TypeExpandIcon);
		typeExpandButton.setOnClickListener(type_Button_Click);
		
		// Passing null forces applyGraphData into its load branch, so every refresh of the
		// controls starts a new calculation.
		this.applyGraphData(null, null);
	}
	
	/**
	 * Both panels are created in onCreateView over the same layout; while activeRenderer is still
	 * null, applyGraphData stops after clearing the content.
	 */
	private ChartPanel hourAverageRenderer = null;
	
	private ListPanel dayValueRenderer = null;
	
	private StatisticPanel activeRenderer = null;
	
	
	/**
	 * True from the start of a load until the result with the matching id arrives;
	 * showLoadingState checks it.
	 */
	private boolean loadingVisible = false;
	/**
	 * Static, so ids are shared by all instances; each load takes the next value, and only the
	 * latest value counts as current.
	 */
	private static int requestCounter = 0;
	/**
	 * Runs 1.5 s after a load starts. Example: load 4 starts, then load 5; the delayed call for 4
	 * sees requestCounter 5 and returns. If load 5 has already finished, loadingVisible is false
	 * and nothing changes; otherwise the content is swapped for the calculating layout and the
	 * groups are cleared.
	 */
	private void showLoadingState(Date start, Date end, int requestId)
	{
		// Switch View
		
		if(requestId != requestCounter)
			return;
		
		if(this.loadingVisible)
		{
			ViewGroup contentView = (ViewGroup)rootView.findViewById(R.id.ContentView);
			contentView.removeAllViews();
			
			// part_summation_feeding is inflated into ContentView and its Title text is replaced
			// with the calculating string.
			ThemeManager.getInstance().inflateLayout(R.layout.part_summation_feeding, contentView, true);
			
			TextView title = (TextView)rootView.findViewById(R.id.Title);
			title.setText(R.string.label_graph_calculating_data_1);
			
			this.graphManager.setGroups(new ArrayList<>());
		}
	}
	
	/**
	 * When there are no items, or the items' start and end Date objects are not the very objects
	 * the state now returns (identity, not equals), this starts a load and returns. Otherwise it
	 * clears ContentView and renders the items.
	 */
	private void applyGraphData(SummationResult items, List<SummationResult> groups)
	{
		Date start = this.graphManager.getRangeStart();
		Date end = this.graphManager.getRangeEnd();
		
		if(items == null || start != items.getStartDate() || end != items.getEndDate())
		{
			// Pre-increment, so this load's id equals requestCounter until another load starts.
			int requestId = ++requestCounter;
			this.loadingVisible = true;
			
			// The thread receives this fragment and the id; onGraphDataLoaded compares such an id
			// with requestCounter.
			DayGraphCalculationThread loaderTask = new DayGraphCalculationThread(this.graphManager.getDataSource(), start, end, this, requestId);
			
			loaderTask.start();
			
			// A no-argument Handler posts to the looper of the calling thread, so the delayed
			// check runs on the thread that started the load.
			new Handler().postDelayed(new Runnable()
			                          {
				                          @Override
				                          public void run()
				                          {
					                          showLoadingState(start, end, requestId);
				                          }
			                          }, 1500
			);
			
			return;
		}
		
		ViewGroup contentView = (ViewGroup)rootView.findViewById(R.id.ContentView);
		contentView.removeAllViews();
		
		if(this.activeRenderer == null)
			return;
		
		// The data goes first to the previously active panel, then again to the panel chosen
		// below.
		this.activeRenderer.setData(items, groups);
		
		SessionType sessionType = SessionManager.getInstance().getSessionType();
		
		// Switch renderer
		if(this.graphManager.getValueType() == DayGraphState.ValueType.HourAverage)
		{
			// HourAverage selects the chart panel and DayValue the list panel; any other value
			// type returns and leaves ContentView empty.
			this.activeRenderer = this.hourAverageRenderer;
		}
		else if(this.graphManager.getValueType() == DayGraphState.ValueType.DayValue)
		{
			this.activeRenderer = this.dayValueRenderer;
		}
		else
		{
			return;
		}
		
		this.activeRenderer.setData(items, groups);
		
		// True only for the chart panel; each per-type graph receives it, but the summation graph
		// for All is rendered without it.
		boolean graphMode = this.activeRenderer == this.hourAverageRenderer;
		
		// Render Data
		if(sessionType == SessionType.Nursing)
		{
			this.nursingGraph.render(rootView, items, graphMode);
		}
		else if(sessionType == SessionType.Pumping)
		{
			this.pumpingGraph.render(rootView, items, graphMode);
		}
		else if(sessionType == SessionType.Sleeping)
		{
			this.sleepingGraph.render(rootView, items, graphMode);
		}
		else if(sessionType == SessionType.Event)
		{
			this.eventGraph.render(rootView, items, graphMode);
		}
		else if(sessionType == SessionType.All)
		{
			this.summationGraph.render(rootView, items);
		}
		
		this.activeRenderer.show();
	}
	
	/**
	 * Returns at once if the fragment has no Activity; otherwise it hands the work to the UI
	 * thread. There, a null result is dropped and loadingVisible stays as it was. Otherwise groups
	 * come from result.getTrackers(), and applyGraphData either renders the data or, if the range
	 * changed in the meantime, starts another load.
	 */
	public void onGraphDataLoaded(DayGraphFragment fragment, SummationResult result, List<SummationResult> days, int requestId)
	{
		if(getActivity() == null)
			return;
		
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if(result == null)
					return;
				
				graphManager.setGroups(result.getTrackers());
				applyGraphData(result, days);
				
				// Cleared only for the latest id; if applyGraphData has just begun a newer load,
				// the counter has moved on and that newer load's placeholder check stays armed.
				if(requestId == requestCounter)
					fragment.loadingVisible = false;
			}
		};
		
		this.getActivity().runOnUiThread(runnable);
	}
	
	/**
	 * These callbacks defer their work to refreshIfPending, so a hidden page refreshes once when
	 * it returns rather than once per event.
	 */
	@Override
	public void onSessionTypeChanged(final SessionListener.SessionType sessionType)
	{
		this.refreshPending = true;
		this.refreshIfPending();
	}
	
	@Override
	public void onReload()
	{
		this.refreshPending = true;
		this.refreshIfPending();
	}
	
	/**
	 * Entry changes do not mark a refresh.
	 */
	@Override
	public void onDataChanged(Long entryId, EntryCategory entryType)
	{
	}
	
	@Override
	public void onProfileChanged(Picture picture)
	{
		this.refreshPending = true;
		this.refreshIfPending();
	}
	
	@Override
	public void onUpdate()
	{
		this.refreshPending = true;
		this.refreshIfPending();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes are compared with UiAction ordinals. After a time change the range start
		// is recomputed before the controls reload; a visibility change does nothing.
		if(requestCode == UiAction.ChangeTime.ordinal())
		{
			this.graphManager.updateRangeStart();
			
			this.updateControls();
		}
		else if(requestCode == UiAction.ChangeVisibility.ordinal())
		{
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent, so the layout root gets no parent LayoutParams at
		// inflation.
		rootView = inflater.inflate(R.layout.page_daygraph, null);
		View graphView = rootView.findViewById(R.id.OuterLayoutView);
		
		// Both panels wrap OuterLayoutView; the list panel starts active, so applyGraphData can go
		// on to choose a renderer.
		this.hourAverageRenderer = new ChartPanel(graphView);
		
		this.dayValueRenderer = new ListPanel(graphView);
		
		this.activeRenderer = this.dayValueRenderer;
		
		View spacer = rootView.findViewById(R.id.Spacer);
		spacer.setBackgroundColor(ThemeColors.getInstance().getAccentTextColor());
		
		// Short arrows shift the range by StepMode.Single and long arrows by StepMode.Multiple, -1
		// going back and +1 going forward; each press reloads through updateControls.
		View previousDateView = rootView.findViewById(R.id.PreviousDate);
		BackgroundDrawables.setPressedBackground(previousDateView);
		previousDateView.setOnClickListener(new View.OnClickListener()
		                                    {
			                                    @Override
			                                    public void onClick(View currentView)
			                                    {
				                                    graphManager.shiftRange(DayGraphState.StepMode.Single, -1);
				                                    updateControls();
			                                    }
		                                    }
		);
		
		View previousDateLong = rootView.findViewById(R.id.PreviousDateLong);
		BackgroundDrawables.setPressedBackground(previousDateLong);
		previousDateLong.setOnClickListener(new View.OnClickListener()
		                                    {
			                                    @Override
			                                    public void onClick(View currentView)
			                                    {
				                                    graphManager.shiftRange(DayGraphState.StepMode.Multiple, -1);
				                                    updateControls();
			                                    }
		                                    }
		);
		
		View nextDateView = rootView.findViewById(R.id.NextDate);
		BackgroundDrawables.setPressedBackground(nextDateView);
		nextDateView.setOnClickListener(new View.OnClickListener()
		                                {
			                                @Override
			                                public void onClick(View currentView)
			                                {
				                                graphManager.shiftRange(DayGraphState.StepMode.Single, +1);
				                                updateControls();
			                                }
		                                }
		);
		
		View nextDateLong = rootView.findViewById(R.id.NextDateLong);
		BackgroundDrawables.setPressedBackground(nextDateLong);
		nextDateLong.setOnClickListener(new View.OnClickListener()
		                                {
			                                @Override
			                                public void onClick(View currentView)
			                                {
				                                graphManager.shiftRange(DayGraphState.StepMode.Multiple, +1);
				                                updateControls();
			                                }
		                                }
		);
		
		// Fills the labels and starts the first load once the panels exist.
		this.updateControls();
		
		return this.rootView;
	}
	
	@Override
	public List<EntryCategory> getItems()
	{
		// All maps to three categories and each single session type to one; Event or any other
		// type gives an empty mutable list.
		SessionType sessionType = SessionManager.getInstance().getSessionType();
		
		switch(sessionType)
		{
			case All:
				return Arrays.asList(EntryCategory.Food, EntryCategory.Pumping, EntryCategory.Sleeping);
			case Nursing:
				return Arrays.asList(EntryCategory.Food);
			case Sleeping:
				return Arrays.asList(EntryCategory.Sleeping);
			case Pumping:
				return Arrays.asList(EntryCategory.Pumping);
		}
		
		return new ArrayList<>();
	}
	
	@Override
	public ViewMode getPageType()
	{
		return ViewMode.DayGraphView;
	}
	
	/**
	 * Unsubscribes and marks the page hidden before the superclass stops, so later events only
	 * leave refreshPending set.
	 */
	@Override
	public void stopTracking()
	{
		SessionManager.getInstance().removeSessionListener(this);
		this.visible = false;
		
		super.stopTracking();
	}
	
	/**
	 * Calls the superclass first, then subscribes and marks the page visible; a deferred refresh
	 * runs, and updateControls reloads in any case.
	 */
	@Override
	public void startTracking()
	{
		super.startTracking();
		SessionManager.getInstance().addSessionListener(this);
		this.visible = true;
		
		this.refreshIfPending();
		this.updateControls();
	}
}
