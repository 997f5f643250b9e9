/*
 * Holds what the main screen shows as one lazily created singleton: the current section and tab,
 * each with its own listener list, a busy flag, and the current child read through DataHub.
 * Setting either value calls its listeners at once, on the caller's thread, over a copy of the
 * list. The combined update sets the tab before the section, so section listeners already see the
 * new tab. Listener registration skips listeners already in a list, so each is called once per
 * change.
 */
package fensano.application.nursing;

import app.data.tracking.MainDatabase;
import app.entry.Picture;
import app.res2.ViewMode;
import app.res2.ViewModeListener;
import app.tracking.DataHub;
import data.DatabaseRegistry;
import fensano.application.nursing.SessionListener.SessionType;

import java.util.ArrayList;
import java.util.List;

/**
 * What the main screen shows: the section (session type), the tab (view mode) and, through
 * DataHub, the child. Listeners hear of changes on the caller's thread.
 */
public class SessionManager {

    /**
     * Created on first use inside the class-level lock of getInstance and kept for the life of the
     * process.
     */
    private static SessionManager instance;

    private SessionType sessionType = SessionType.Nursing;
    private ViewMode viewType = ViewMode.DayView;
    /**
     * Volatile, so a flag set on a background thread is read as current by other threads.
     */
    private volatile boolean busy = false;
    private final List<SessionListener> sessionListeners = new ArrayList<>();
    private final List<ViewModeListener> viewListeners = new ArrayList<>();

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    /**
     * Stores the section and tells every session listener, even when it is the same.
     */
    public void updateSessionType(SessionType type) {
        sessionType = type;
        // The loop walks a copy, so a listener that adds or removes listeners during its callback
        // does not disturb the iteration.
        for (SessionListener listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionTypeChanged(type);
        }
    }

    public ViewMode getViewType() {
        return viewType;
    }

    /**
     * Stores the tab and tells the view listeners, only when it changed.
     */
    public void updateViewType(ViewMode mode) {
        // Compared by reference, so setting the current tab again calls no listener.
        if (mode == viewType) return;
        viewType = mode;
        for (ViewModeListener listener : new ArrayList<>(viewListeners)) {
            listener.onViewModeSelected(mode);
        }
    }

    /**
     * The tab is set first, so the pages built for the new section open on it.
     */
    public void updateSessionAndViewType(SessionType type, ViewMode mode) {
        updateViewType(mode);
        updateSessionType(type);
    }

    public void addSessionListener(SessionListener listener) {
        // contains uses equals, so registering the same listener twice still calls it only once
        // per change.
        if (!sessionListeners.contains(listener)) sessionListeners.add(listener);
    }

    public void removeSessionListener(SessionListener listener) {
        sessionListeners.remove(listener);
    }

    public void addViewListener(ViewModeListener listener) {
        if (!viewListeners.contains(listener)) viewListeners.add(listener);
    }

    public void removeViewListener(ViewModeListener listener) {
        viewListeners.remove(listener);
    }

    /**
     * The id of the current child, -1 when there is none.
     */
    public long getProfileId() {
        return DataHub.getInstance().getCurrentProfileId();
    }

    /**
     * Switches to the next child (after the last one, the first).
     */
    public void saveCurrentProfile() {
        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
        Picture current = DataHub.getInstance().getCurrentProfile();
        // Without a current child the first profile is taken; otherwise the database decides which
        // profile follows the current one.
        Picture next = current == null ? database.getFirstProfile(false) : database.nextProfile(current);
        DataHub.getInstance().setCurrentProfile(next);
    }

    /**
     * True while an import or sync rewrites the data, so refreshes wait.
     */
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
