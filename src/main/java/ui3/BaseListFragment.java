/*
 * Base for list pages that reload their ListPresenter when entries, data or the profile change.
 * Listening is tied to an active flag: activate registers with DataHub and EntryManager and
 * attaches the presenter and timer view, and deactivate undoes all of this. Activation comes from
 * onResume when the session's view type matches this page, or from becoming user-visible.
 * Subclasses must supply the views through setViews and assign rootView, because activate returns
 * early without a context or rootView. Helpers build segmented text buttons and configure
 * LinearLayouts.
 */
package ui3;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import entrylist.ListPresenter;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import java.util.List;

import ui.LanguageManager;

import app.tracking.DataHub;
import app.tracking.DataListener;

import app.tracker.CacheListener;
import app.tracker.EntryManager;

import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.Picture;

import app.format.WidgetUtils;

import app.res2.ViewMode;

import app.timeline.EntryTimerView;

public abstract class BaseListFragment extends Fragment implements DataListener, CacheListener {

    protected ListPresenter presenter = null;
    protected ListView listView = null;
    protected View rootView = null;
    protected EntryTimerView lifecycle = null;
    /**
     * Guards against double registration, so repeated resume or visibility calls add the listeners
     * only once.
     */
    private boolean active = false;

    public static enum SegmentPosition {
        Left,
        Middle,
        Right
    }

    /**
     * Compared with the session's view type in onResume to decide whether to activate.
     */
    public abstract ViewMode getPageType();
    /**
     * Categories shown by this page; onDataChanged reloads only for these.
     */
    public abstract List<EntryCategory> getItems();

    @Override
    public void onRefresh() {
        if(presenter != null){
            presenter.reload();
        }
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so anything created during fragment creation already uses
        // the stored language.
        LanguageManager.applyStoredLanguage(getResources());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataChanged(Long profileId, EntryCategory entryType) {
        // only refresh if data belongs to the current profile
        if (profileId == null || profileId != SessionManager.getInstance().getProfileId()) {
            return;
        }

        // Changes to categories this page doesn't list are ignored, as is everything before
        // setViews has supplied a presenter.
        if (getItems().contains(entryType) && presenter != null) {
            presenter.reload();
        }
    }

    @Override
    public void onEntriesChanged(long profileId, EntryCategory entryType) {
        // Reloads only when the presenter reports holding an item with the given id.
        if (presenter != null && presenter.hasItemWithId(profileId)) {
            presenter.reload();
        }
    }

    /**
     * Builds an equal-width button (width 0, weight 1, height 47dp) bold-colored for the entry
     * type; several of them in one row form a segmented bar.
     */
    protected TextView createTextButton(Context context, EntryType entryType, SegmentPosition position, SpannableStringBuilder formattedText,
            View.OnClickListener listener, View.OnLongClickListener longListener) {

        // Layout Params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, WidgetUtils.dpToPx(47), 1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Margins by position: Left gets 4dp left and 2dp right, Middle gets 2dp on both sides,
        // Right gets 2dp left and 4dp right, so outer edges have 4dp and neighbours are 2+2=4dp
        // apart.
        if( position == SegmentPosition.Left) {
            layoutParams.leftMargin = WidgetUtils.dpToPx(4);
        }
        if( position == SegmentPosition.Right) {
            layoutParams.rightMargin = WidgetUtils.dpToPx(4);
        }
        if( position == SegmentPosition.Left || position == SegmentPosition.Middle) {
            layoutParams.rightMargin = WidgetUtils.dpToPx(2);
        }
        if( position == SegmentPosition.Right || position == SegmentPosition.Middle) {
            layoutParams.leftMargin = WidgetUtils.dpToPx(2);
        }
        layoutParams.bottomMargin = WidgetUtils.dpToPx(2);
        layoutParams.topMargin = WidgetUtils.dpToPx(4);

        // Button View
        TextView button = new TextView(context);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText(formattedText);
        button.setTextColor(context.getResources().getColor(R.color.TextColor_Primary_Dark));
        button.setTextSize(12);
        button.setTypeface(button.getTypeface(), Typeface.BOLD);

        WidgetUtils.applyEntryColor(button, context.getResources(), entryType);

        button.setOnClickListener(listener);
        // The long-click listener is optional; null leaves none set.
        if(longListener != null) {
            button.setOnLongClickListener(longListener);
        }

        return button;
    }

    /**
     * -1 means no minimum width.
     */
    protected void setupLayout(LinearLayout linearLayout, float weightSum, int orientation){
        setupLayoutWithMinWidth(linearLayout, weightSum, orientation, -1);
    }

    protected void setupLayoutWithMinWidth(LinearLayout linearLayout, float weightSum, int orientation, int minWidth) {
        linearLayout.setOrientation(orientation);
        linearLayout.setWeightSum(weightSum);
        // Only positive values are applied; zero or negative leaves the current minimum width
        // unchanged.
        if(minWidth > 0){
            linearLayout.setMinimumWidth(minWidth);
        }
    }

    // Life Cycle

    @Override
    public void onPause(){
        // Stops listening on every pause; this is a no-op when the page is not active.
        deactivate();
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the page matching the session's current view type re-registers, so other pages stay
        // inactive after resume.
        if(SessionManager.getInstance().getViewType() == getPageType()){
            activate();
        }
    }

    private void deactivate(){
        // Without a context or rootView nothing is unregistered and the flag is unchanged, so a
        // later call can still run.
        if(!active || getContext() == null || rootView == null){ return; }
        active = false;
        stopTracking();
    }

    private void activate(){
        // Without a context or rootView the flag stays false, so a later resume or visibility
        // change can retry.
        if(active || getContext() == null || rootView == null){ return; }
        active = true;
        startTracking();
    }

    @Override
    public void setUserVisibleHint(boolean allowedToSee) {
        super.setUserVisibleHint(allowedToSee);
        if(allowedToSee){
            // The visible page records itself as the current view type, which onResume later
            // checks.
            SessionManager.getInstance().updateViewType(getPageType());
            activate();
        }
        else {
            deactivate();
        }
    }

    protected EntryTimerView getTimerView(){
        return lifecycle;
    }

    @Override
    public void onProfileChanged(Picture picture) {
        if(presenter != null){
            presenter.reload();
        }
    }

    protected void setViews(ListView listView, ListPresenter presenter, EntryTimerView lifecycle){
        this.listView = listView;
        this.presenter = presenter;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onUpdate() {
        if(presenter != null){
            presenter.reload();
        }
    }

    /**
     * Registers this fragment with both hubs, then the presenter and the timer view; stopTracking
     * reverses this, detaching the timer before unregistering the presenter.
     */
    protected void startTracking(){
        DataHub.getInstance().addListener(this);
        EntryManager.getInstance().addListener(this);
        if(presenter != null){
            presenter.register();
        }
        if(lifecycle != null){
            lifecycle.attach();
        }
    }

    protected void stopTracking(){
        DataHub.getInstance().removeListener(this);
        EntryManager.getInstance().removeListener(this);
        if(lifecycle != null){
            lifecycle.detach();
        }
        if(presenter != null){
            presenter.unregister();
        }
    }
}
