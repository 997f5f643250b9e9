/*
 * Shows a fixed two-row list for one time entry: a start row with its first time and a stop row
 * with its last time. Each row has a label and a value. The value is shown as date and time or as
 * date only, depending on the flag passed to the constructor. getView builds every row through
 * createRow with a minimum height of 40 dp.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.activity.BaseActivity;
import app.entry.TimeEntry;
import app.format.DateHelper;
import app.format.WidgetUtils;
import app.icon.ThemeManager;
import ui.adapter.BaseListAdapter;

public class StartStopListAdapter extends BaseListAdapter {
    
    protected BaseActivity context;
    protected TimeEntry timeEntry;
    protected boolean showAbsoluteTime = false;
    
    @SuppressWarnings("SameParameterValue")
    public StartStopListAdapter(BaseActivity context, TimeEntry timeEntry, boolean showAbsoluteTime) {
        this.context = context;
        this.timeEntry = timeEntry;
        this.showAbsoluteTime = showAbsoluteTime;
    }
    
    @Override
    public int getCount() {
        // Row 0 is the start row and row 1 the stop row; createRow handles only these two
        // positions.
        return 2; // start, end
    }
    
    @Override
    public Object getItem(int position) {
        // No item object is exposed, because the rows read their values straight from timeEntry.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row; the 40 dp height is converted
        // to pixels and used as the minimum height of both the label and the value.
        return createRow(context.getResources(), position, WidgetUtils.dpToPx(40), parent);
    }
    
    @SuppressLint("SetTextI18n")
    protected View createRow(Resources res, int position, int height, ViewGroup parent) {
        View view = ThemeManager.getInstance().inflateLayout(R.layout.listitem_edit_text, parent, false);
        
        TextView labelView = view.findViewById(R.id.Label);
        TextView textView = view.findViewById(R.id.Value);
        
        // Position 0 reads getFirstTime and position 1 reads getLastTime; any other position
        // returns null, which the count of 2 keeps from being requested.
        switch (position) {
            case 0: {
                labelView.setText(res.getString(R.string.label_start) + ":");
                labelView.setMinHeight(height);
                
                // With showAbsoluteTime true the value goes through formatDateTime, otherwise
                // through formatDate alone.
                if (showAbsoluteTime) {
                    textView.setText(DateHelper.getInstance().formatDateTime(timeEntry.getFirstTime()));
                } else {
                    textView.setText(DateHelper.getInstance().formatDate(timeEntry.getFirstTime()));
                }
                
                textView.setMinHeight(height);
                
                break;
            }
            case 1: {
                labelView.setText(res.getString(R.string.label_stop) + ":");
                labelView.setMinHeight(height);
                
                if (showAbsoluteTime) {
                    textView.setText(DateHelper.getInstance().formatDateTime(timeEntry.getLastTime()));
                } else {
                    textView.setText(DateHelper.getInstance().formatDate(timeEntry.getLastTime()));
                }
                
                textView.setMinHeight(height);
                break;
            }
            default:
                return null;
        }
        
        return view;
    }
}
