/*
 * Base fragment for an entry list whose button panel follows a timer's state, with one subclass
 * method each to fill the panel for stopped, running and paused. startTracking builds the panel
 * from the timer view's current state, reloads the presenter, and registers as an observer of the
 * lifecycle object and as a value listener; stopTracking removes both registrations before the
 * base teardown. While registered, each timer notification rebuilds the panel. Helper factories
 * create text buttons whose clicks confirm, stop, tap or edit entries through EntryActions.
 */
package app.nursing.pages;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import app.entry.EntryType;
import app.entry.RunningEntry;

import java.util.Observable;
import java.util.Observer;

import app.timeline.EntryActions;
import app.timeline.EntryTimerView;

import app.tracking.ProfileState;

import ui3.BaseListFragment;

import util.ValueListener;
import util.ValueNotifier;

public abstract class BaseItemFragment extends BaseListFragment implements Observer, ValueListener {
    protected final Fragment fragment;

    protected abstract void populateStoppedButtons(Fragment fragment, LinearLayout v, ProfileState profile);

    protected abstract void populatePausedButtons(Fragment fragment, LinearLayout v, ProfileState profile);

    protected abstract void populateRunningButtons(Fragment fragment, LinearLayout v, ProfileState profile);

    private void setupButtonPanel(Fragment fragment, EntryTimerView.TimerState currentState, ProfileState profile) {
        // A root view without a ButtonPanel leaves nothing to build, so the call returns quietly.
        LinearLayout layout = (LinearLayout) this.rootView.findViewById(R.id.ButtonPanel);
        if (layout == null) {
            return;
        }
        populateButtons(fragment, layout, currentState, profile);
    }

    public BaseItemFragment() {
        this.fragment = this;
    }

    public BaseItemFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void populateButtons(Fragment fragment, LinearLayout buttonContainer, EntryTimerView.TimerState currentState, ProfileState profile) {
        if (buttonContainer == null) {
            return;
        }
        // The container is cleared first, so a state outside the three cases leaves an empty
        // panel.
        buttonContainer.removeAllViews();
        switch (currentState) {
            case Stopped:
                populateStoppedButtons(fragment, buttonContainer, profile);
                break;
            case Running:
                populateRunningButtons(fragment, buttonContainer, profile);
                break;
            case Paused:
                populatePausedButtons(fragment, buttonContainer, profile);
                break;
            default:
                break;
        }
    }

    protected void updateFirstVisibleItem() {
        if (this.listView == null) {
            return;
        }
        RunningEntry entry = this.presenter.getHeaderItem();
        if (entry == null) {
            return;
        }
        // The header entry maps onto child 0 only while the list is scrolled to the top; otherwise
        // the first child shows another position and is left alone.
        if (this.listView.getFirstVisiblePosition() > 0) {
            return;
        }
        bindVisibleItem(this.listView.getChildAt(0), entry);
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        if (this.lifecycle.getState() == EntryTimerView.TimerState.Running) {
            updateFirstVisibleItem();
        }
    }

    protected abstract void bindVisibleItem(View itemView, RunningEntry runningEntry);

    @Override
    public void stopTracking() {
        // The lifecycle object may be null, so it is checked before removing the registration made
        // in startTracking.
        if (this.lifecycle != null) {
            this.lifecycle.deleteObserver(this);
        }
        ValueNotifier.getInstance().removeListener(this);
        super.stopTracking();
    }

    @Override
    public void startTracking() {
        // The base setup runs first here and last in stopTracking, bracketing the panel build,
        // presenter reload and listener registration.
        super.startTracking();
        if (getTimerView() != null) {
            // The panel is built from the timer view's current state and entry, so it is in place
            // before the first notification arrives.
            setupButtonPanel(this, getTimerView().getState(), getTimerView().getEntry());
        }
        if (this.presenter != null) {
            this.presenter.reload();
        }
        if (this.lifecycle != null) {
            this.lifecycle.addObserver(this);
        }
        ValueNotifier.getInstance().addListener(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other Observable are ignored; a timer notification rebuilds the
        // panel for that timer's state and entry.
        if (observable instanceof EntryTimerView) {
            EntryTimerView status = (EntryTimerView) observable;
            setupButtonPanel(this, status.getState(), status.getEntry());
        }
    }

    protected TextView createActionButton(Fragment fragment, LinearLayout parent, ProfileState profile, EntryType type, BaseListFragment.SegmentPosition drawable, SpannableStringBuilder name) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the first element of getItems() at click time, so the list must not be
                // empty then. The button itself is created with EntryType.Undefined, while the
                // action uses the given type.
                EntryActions.confirmEntry(fragment, BaseItemFragment.this.getItems().get(0), type, profile);
            }
        };
        TextView result = createTextButton(parent.getContext(), EntryType.Undefined, drawable, name, listener, null);
        return result;
    }

    protected TextView createSimpleButton(Fragment fragment, LinearLayout parent, ProfileState profile, BaseListFragment.SegmentPosition drawable, SpannableStringBuilder name) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntryActions.stopEntry(BaseItemFragment.this.getItems().get(0), profile);
            }
        };
        TextView result = createTextButton(parent.getContext(), EntryType.Undefined, drawable, name, listener, null);
        return result;
    }

    protected TextView createLongClickButton(Fragment fragment, LinearLayout parent, ProfileState profile, EntryType type, BaseListFragment.SegmentPosition drawable, SpannableStringBuilder name, boolean stop) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntryActions.onEntryTapped(fragment, type, stop);
            }
        };
        View.OnLongClickListener longListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press counts as consumed only when editEntry returns true, and the stop
                // flag is passed unchanged to both actions.
                return EntryActions.editEntry(fragment, type, stop);
            }
        };
        TextView result = createTextButton(parent.getContext(), type, drawable, name, listener, longListener);
        return result;
    }
}
