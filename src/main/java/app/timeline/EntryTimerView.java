/*
 * Keeps a bold, right-aligned TextView in a parent layout in step with one category's tracking
 * session for the current profile. reload pulls the profile's state from DataHub, derives Stopped,
 * Paused or Running from its session, notifies Observable observers and redraws the label. It runs
 * on construction, on attach and on every data, profile or value notification. attach must be
 * called before those notifications arrive, and detach stops them. The label shows formatted text
 * when the session is stopped or paused and is hidden while it runs.
 */
package app.timeline;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.ElapsedTimeFormatter;
import app.format.WidgetUtils;
import app.tracking.DataHub;
import app.tracking.DataListener;
import app.tracking.ProfileState;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import java.util.Observable;

import util.ValueListener;
import util.ValueNotifier;

/**
 * Extends Observable so other views can react to each reload. Observers are notified on every
 * reload, even when the state is unchanged.
 */
public class EntryTimerView extends Observable implements DataListener, ValueListener {

    /**
     * Derived in reload from the session: no session gives Stopped, a paused session gives Paused,
     * anything else gives Running.
     */
    public enum TimerState {
        Stopped,
        Paused,
        Running
    }

    private ProfileState entry = null;
    /**
     * Holds the profile id read in reload; it stays -1 only until the first reload. onDataChanged
     * compares against it to filter events.
     */
    private long entryId = -1;
    private CompositeEntry timer = null;
    private Entry entryInfo = null;
    private TextView label = null;
    private app.data.SessionEntry stopwatch = null;
    private TimerState state;
    private final EntryCategory type;

    /**
     * The label starts hidden and is appended as the parent's last child. Construction calls
     * reload so state and label are valid at once, but it registers no listeners; attach does
     * that.
     */
    public EntryTimerView(EntryCategory type, ViewGroup parent) {
        state = TimerState.Stopped;
        this.type = type;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = WidgetUtils.dpToPx(6);
        params.topMargin = WidgetUtils.dpToPx(0);
        params.bottomMargin = WidgetUtils.dpToPx(0);

        label = new TextView(parent.getContext());
        label.setLayoutParams(params);
        label.setTextSize(14);
        label.setTypeface(label.getTypeface(), Typeface.BOLD);
        label.setGravity(Gravity.RIGHT);
        label.setBackgroundColor(parent.getResources().getColor(R.color.Background_Transparent));
        label.setVisibility(View.GONE);
        parent.addView(label);

        reload();
    }

    private void reload() {
        entryId = SessionManager.getInstance().getProfileId();
        entry = DataHub.getInstance().getHandler(type).getResultMap(entryId);
        // The timer text shown when stopped is built from the next entry and from getLeftPumping's
        // entry; the pause text uses only the latter.
        timer = entry.getNextEntry();
        entryInfo = entry.getLeftPumping();

        stopwatch = entry.getSession();
        if (stopwatch == null) {
            state = TimerState.Stopped;
        } else {
            if (stopwatch.isPaused()) {
                state = TimerState.Paused;
            } else {
                state = TimerState.Running;
            }
        }

        // Observable ignores notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
        updateLabel(true);
    }

    /**
     * When stopped, text is set only if fixedDuration is true. With false, a stopped label keeps
     * whatever it last showed. Running hides the label and sets no text.
     */
    private void updateLabel(boolean fixedDuration) {
        String timerText = null;
        if (state == TimerState.Stopped && fixedDuration) {
            timerText = ElapsedTimeFormatter.getInstance().getTimerText(timer, entryInfo, false);
        } else if (state == TimerState.Paused) {
            timerText = ElapsedTimeFormatter.getInstance().getPauseText(entryInfo, false);
        } else if (state == TimerState.Running) {
            label.setVisibility(View.GONE);
        }

        // Only the stopped and paused branches produce text, so only they make the label visible
        // again.
        if (timerText != null) {
            label.setText(timerText);
            label.setVisibility(View.VISIBLE);
        }
    }

    public ProfileState getEntry() {
        return entry;
    }

    public TimerState getState() {
        return state;
    }

    public void detach() {
        DataHub.getInstance().removeListener(this);
        ValueNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onVisibleChanged(boolean fixedDuration) {
        updateLabel(fixedDuration);
    }

    /**
     * Registers first, then reloads, so changes made while detached are picked up at once.
     */
    public void attach() {
        DataHub.getInstance().addListener(this);
        ValueNotifier.getInstance().addListener(this);
        reload();
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onDataChanged(Long profileId, EntryCategory type) {
        if (type != this.type) return;
        // A null profileId applies to every profile. Otherwise the Long is unboxed and compared by
        // value with the stored profile id.
        if (profileId != null && profileId != this.entryId) return;
        reload();
    }

    @Override
    public void onProfileChanged(Picture profile) {
        reload();
    }

    @Override
    public void onUpdate() {
        reload();
    }
}
