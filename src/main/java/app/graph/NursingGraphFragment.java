/*
 * Shows a timeline graph page whose zoom-in and zoom-out buttons step a zoom level between 1 and
 * 3, and picks which entry categories the list shows from the current session type. onViewCreated
 * wires both buttons to zoom, which widens the TimelineView to a multiple of its first measured
 * width. While the level is above 1, zoom registers the view as exempt with TabControlViewPager.
 * The click handlers share the zoomLevel and baseWidth fields, and onViewCreated resets the level
 * to 1 each time. startTracking and stopTracking pass data-loaded and reset notices on to the
 * timeline view.
 */
package app.graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.tabcontrol.TabControlViewPager;
import fensano.application.nursing.activities.tabcontrol.fragments.timeline.view.TimelineView;

import app.entry.EntryCategory;
import app.icon.IconRenderer;
import app.res2.ViewMode;
import ui3.BaseListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NursingGraphFragment extends BaseListFragment {
	/**
	 * Width of the timeline at level 1, measured on the first zoom; -1 means not yet measured, and
	 * onViewCreated does not reset it.
	 */
	private int baseWidth = -1;
	private int zoomLevel = 1;

	/**
	 * Level 1 allows only zooming in, level 3 only zooming out, and level 2 both.
	 */
	private void updateZoomButtons(ImageView zoomIn, ImageView zoomOut, int zoomLevel) {
		if(zoomLevel == 1) {
			zoomIn.setEnabled(true);
			zoomOut.setEnabled(false);
		} else if(zoomLevel == 3) {
			zoomIn.setEnabled(false);
			zoomOut.setEnabled(true);
		} else {
			zoomIn.setEnabled(true);
			zoomOut.setEnabled(true);
		}
	}

	private void zoom(TimelineView timelineView, int value, ImageView zoomIn, ImageView zoomOut) {
		// The width is read at the first click rather than in onViewCreated, when the view may not
		// yet be laid out and could report 0.
		if(baseWidth < 0) {
			baseWidth = timelineView.getWidth();
		}

		final int futureZoomlLevel = zoomLevel + value;
		// Width grows linearly with the level: a base of 1200 gives 2400 at level 2 and 3600 at
		// level 3, while a base of 1400 gives 4200 at level 3 and is refused below.
		final int desiredWidth = baseWidth * futureZoomlLevel;

		// On refusal neither zoomLevel nor the width changes, so the view stays at level 2 with
		// zoom-in disabled.
		if(futureZoomlLevel == 3 && desiredWidth > 4000) {
			// max control screen size exceeded
			zoomIn.setEnabled(false);
			return;
		}

		// Keeps the exempt registration in step with whether the graph is zoomed past level 1.
		if(futureZoomlLevel == 1) {
			TabControlViewPager.removeExemptView(R.id.NursingGraphView);
		} else {
			TabControlViewPager.addExemptView(R.id.NursingGraphView);
		}

		// The field is updated only after the resize, and the button states then follow the new
		// level.
		timelineView.resize(desiredWidth, futureZoomlLevel);
		zoomLevel = futureZoomlLevel;

		updateZoomButtons(zoomIn, zoomOut, futureZoomlLevel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_graph, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final TimelineView timelineView = (TimelineView)rootView.findViewById(R.id.NursingGraphView);
		final ImageView zoomIn = (ImageView)rootView.findViewById(R.id.ZoomIn);

		IconRenderer.setThemedBackground(zoomIn, R.drawable.icon_plus_white, false, 28);

		final ImageView zoomOut = (ImageView)rootView.findViewById(R.id.ZoomOut);

		IconRenderer.setThemedBackground(zoomOut, R.drawable.icon_minus_white, false, 28);
		zoomOut.setEnabled(false);

		zoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Together with the zoom-out guard, this keeps the level within 1 to 3, since each
				// click moves it by exactly one.
				if(zoomLevel == 3) {
					return;
				}

				zoom(timelineView, 1, zoomIn, zoomOut);
			}
		});

		zoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if(zoomLevel == 1) {
					return;
				}

				zoom(timelineView, -1, zoomIn, zoomOut);
			}
		});

		// Returns to level 1 whenever the view is created, and clears any exemption left by an
		// earlier zoomed view; baseWidth keeps its old value.
		zoomLevel = 1;
		TabControlViewPager.removeExemptView(R.id.NursingGraphView);
		updateZoomButtons(zoomIn, zoomOut, zoomLevel);
	}

	@Override
	public List<EntryCategory> getItems() {
		// All yields Food, Pumping and Sleeping; Nursing yields only Food; any other type, such as
		// Event, yields an empty list. The Arrays.asList results are fixed-size.
		SessionType sessionType = SessionManager.getInstance().getSessionType();
		List<EntryCategory> entries = null;

		switch(sessionType) {
			case All:
				entries = Arrays.asList(EntryCategory.Food, EntryCategory.Pumping, EntryCategory.Sleeping);
				break;

			case Nursing:
				entries = Arrays.asList(EntryCategory.Food);
				break;

			case Sleeping:
				entries = Arrays.asList(EntryCategory.Sleeping);
				break;

			case Pumping:
				entries = Arrays.asList(EntryCategory.Pumping);
				break;

			default:
				entries = new ArrayList<>();
				break;
		}

		return entries;
	}

	@Override
	public ViewMode getPageType() {
		return ViewMode.GraphView;
	}

	@Override
	protected void stopTracking() {
		// The view is reset before the superclass stops tracking. The null check covers a root
		// view that lacks the graph.
		final TimelineView timelineView = (TimelineView)rootView.findViewById(R.id.NursingGraphView);
		if(timelineView != null) {
			timelineView.onReset();
		}

		super.stopTracking();
	}

	@Override
	protected void startTracking() {
		// The order is the mirror of stopTracking: the superclass starts first, and then the view
		// is told that data is loaded.
		super.startTracking();

		final TimelineView timelineView = (TimelineView)rootView.findViewById(R.id.NursingGraphView);
		if(timelineView != null) {
			timelineView.onDataLoaded();
		}
	}
}
