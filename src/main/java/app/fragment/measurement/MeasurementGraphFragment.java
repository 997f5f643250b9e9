/*
 * Hosts one measurement graph and two zoom buttons that change how many years the graph spans. The
 * graph is a weight, head or length graph, picked from the ViewType argument. newInstance stores
 * the view mode's ordinal in the arguments, and onCreateView decodes it, builds the graph and
 * wires the buttons. The settings, data, profile, update and tracking callbacks all lead to
 * reloadData. reloadData refreshes the graph and then runs updateZoomButtons, which calls
 * updateControls to switch the no-data panel, the zoom buttons and the edit button according to
 * the current profile. startTracking registers the fragment with UnitConverter and stopTracking
 * removes it.
 */
package app.fragment.measurement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.HeadGraphView;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.LengthGraphView;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.MeasurementGraphViewBase;
import fensano.application.nursing.activities.tabcontrol.fragments.measurement.graph.WeightGraphView;
import fensano.application.nursing.navigation.EditProfileActivity;

import app.settings.ColorSchemeListener;
import app.res2.ViewMode;
import data.DatabaseRegistry;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.UnitConverter;
import app.icon.BackgroundDrawables;
import app.icon.IconRenderer;
import ui3.BaseListFragment;

import java.util.Arrays;
import java.util.List;

public class MeasurementGraphFragment extends BaseListFragment implements ColorSchemeListener {
    
    /**
     * Decoded from the arguments in onCreateView; it stays null until then.
     */
    @SuppressWarnings("WeakerAccess")
    private ViewMode viewType = null;
    /**
     * Created in onCreateView; every method that uses it assumes onCreateView has already run.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private MeasurementGraphViewBase graph = null;
    
    
    /**
     * Callers pass the zoom-in button as picker and the zoom-out button as search.
     */
    private void updateControls(View picker, View search) {
        View noData = rootView.findViewById(R.id.NoData);
        Picture currentProfile = DatabaseRegistry.getInstance().getDatabase().getProfile(
            SessionManager.getInstance().getProfileId());
        // The profile has data only when it exists, has a date and its type is not 2; a profile of
        // type 2 gets the no-data layout.
        boolean hasData = currentProfile != null && currentProfile.getDate() != null && currentProfile.getType() !=
            2;
        
        noData.setVisibility(hasData ? View.GONE : View.VISIBLE);
        picker.setVisibility(hasData ? View.VISIBLE : View.GONE);
        search.setVisibility(hasData ? View.VISIBLE : View.GONE);
        
        View editButton = rootView.findViewById(R.id.EditButton);
        // The edit button is the reverse of the zoom buttons: it is visible only in the no-data
        // case, and it opens EditProfileActivity for the session's profile id.
        editButton.setVisibility(hasData ? View.GONE : View.VISIBLE);
        
        // The background and click listener are set again on every call, and each new listener
        // replaces the previous one.
        BackgroundDrawables.setImageBackground(editButton, R.attr.icon_action_edit, true);
        
        editButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                EditProfileActivity.launchFromFragment(MeasurementGraphFragment.this, SessionManager.getInstance()
                    .getProfileId());
            }
        });
        
        // The graph loads the profile's measurements whenever a profile exists, even when hasData
        // is false, and always passes false.
        if (currentProfile != null)
            graph.loadMeasurement(currentProfile.getEntryId(), false);
    }
    
    @SuppressWarnings("CodeBlock2Expr")
    public static BaseListFragment newInstance(ViewMode viewType) {
        MeasurementGraphFragment f = new MeasurementGraphFragment();
        
        // Supply the view type as an argument.
        Bundle args = new Bundle();
        // The ordinal is stored so that onCreateView and getPageType can both decode it with
        // ViewMode.fromOrdinal; if the enum is reordered, existing arguments will decode to a
        // different mode.
        args.putInt("ViewType", viewType.ordinal());
        f.setArguments(args);
        
        return f;
    }
    
    
    private void updateZoomButtons(ImageView searching, ImageView dateText) {
        // Zoom-in (searching) is disabled at 1 year and zoom-out (dateText) is disabled at the
        // maximum. With a maximum of 3: at 3 years only zoom-in is enabled, at 1 only zoom-out,
        // and at 2 both. If the maximum is 1, the first branch wins and zoom-in stays enabled.
        if (graph.getNumberYears() == graph.getMaxNumberYears()) {
            searching.setEnabled(true);
            dateText.setEnabled(false);
        } else if (graph.getNumberYears() == 1) {
            searching.setEnabled(false);
            dateText.setEnabled(true);
        } else {
            searching.setEnabled(true);
            dateText.setEnabled(true);
        }
        
        // updateControls runs after the enabled states are set, and it hides both buttons when
        // there is no data, whatever their enabled state.
        updateControls(searching, dateText);
    }
    
    @Override
    public void onSettingsChanged() {
        graph.updateOptions();
    }
    
    @Override
    public void onReload() {
        reloadData(false);
    }
    
    
    @Override
    public void onDataChanged(@Nullable Long entryId, EntryCategory type) {
        // Only measurement changes trigger a reload, and they pass newData true; changes in other
        // categories are ignored.
        if (type == EntryCategory.Measurement) {
            reloadData(true);
        }
    }
    
    @Override
    public void onProfileChanged(@Nullable Picture newProfile) {
        reloadData(false);
    }
    
    @Override
    public void onUpdate() {
        reloadData(false);
    }
    
    @Override
    public void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // After any activity result, such as a return from profile editing, the controls are
        // rechecked and the graph is reloaded for the current profile.
        View picker = rootView.findViewById(R.id.ZoomIn);
        View search = rootView.findViewById(R.id.ZoomOut);
        updateControls(picker, search);
    }
    
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_measurement_graph, null);
        
        // getArguments is assumed non-null, which holds when the fragment is created through
        // newInstance.
        viewType = ViewMode.fromOrdinal(getArguments().getInt("ViewType"));
        
        FrameLayout layout = rootView.findViewById(R.id.GraphContainer);
        // Any mode other than weight or head gets the length graph.
        if (viewType == ViewMode.Measurement_Graph_Weight) {
            graph = new WeightGraphView(getContext());
        } else if (viewType == ViewMode.Measurement_Graph_Head) {
            graph = new HeadGraphView(getContext());
        } else {
            graph = new LengthGraphView(getContext());
        }
        layout.addView(graph);
        
        final ImageView searching = rootView.findViewById(R.id.ZoomIn);
        IconRenderer.applyStateBackground(searching, R.drawable.icon_plus_white);
        final ImageView dateText = rootView.findViewById(R.id.ZoomOut);
        IconRenderer.applyStateBackground(dateText, R.drawable.icon_minus_white);
        // Zoom-out starts disabled, and the updateZoomButtons call below recomputes both buttons
        // straight away.
        dateText.setEnabled(false);
        
        searching.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Zooming in shortens the span by one step of decreaseNumberYears; zooming out
                // lengthens it.
                graph.decreaseNumberYears();
                
                updateZoomButtons(searching, dateText);
            }
        });
        
        dateText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                graph.increaseNumberYears();
                
                updateZoomButtons(searching, dateText);
            }
        });
        
        updateZoomButtons(searching, dateText);
        
        return rootView;
    }
    
    @Override
    public List<EntryCategory> getItems() {
        return Arrays.asList(EntryCategory.Measurement);
    }
    
    @Override
    public ViewMode getPageType() {
        return ViewMode.fromOrdinal(getArguments().getInt("ViewType"));
    }
    
    @Override
    protected void stopTracking() {
        // The listener is removed before the base class stops tracking; startTracking does the
        // reverse order.
        UnitConverter.getInstance().removeListener(this);
        
        super.stopTracking();
    }
    
    @Override
    protected void startTracking() {
        super.startTracking();
        
        UnitConverter.getInstance().setListener(this);
        
        // Starting to track always reloads with newData true, so the graph is current after the
        // fragment becomes active.
        reloadData(true);
    }
    
    @SuppressWarnings("CodeBlock2Expr")
    protected void reloadData(boolean newData) {
        // The buttons are looked up again here because reloadData is reached from callbacks that
        // do not hold references to them.
        final ImageView searching = rootView.findViewById(R.id.ZoomIn);
        final ImageView dateText = rootView.findViewById(R.id.ZoomOut);
        graph.refresh(newData);
        updateZoomButtons(searching, dateText);
    }
}
