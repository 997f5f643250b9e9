/*
 * Wraps an in-progress session as a CompositeEntry of type CompositeRunning that has no child
 * entries. Its first and last times both come from the session's time, so elapsed time counts from
 * that moment, and getSession returns the wrapped session to callers.
 */
package app.entry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.format.DateHelper;
import app.data.SessionEntry;

public class RunningEntry extends CompositeEntry {
    private SessionEntry session;

    public RunningEntry(SessionEntry session) {
        // The session must not be null, since its profile is read here.
        super(-1, session.getProfileRef(), EntryType.CompositeRunning);
        this.session = session;
    }

    @Override
    public long elapsedSecondsAt(Date date) {
        // Integer division truncates, so 90,500 ms after the session time gives 90 seconds. A date
        // before that time gives a negative count.
        return (date.getTime() - getFirstTime().getTime()) / 1000;
    }

    @Override
    public Date getLastTime() {
        return session.getTime();
    }

    @Override
    public Date getFirstTime() {
        return session.getTime();
    }

    @Override
    public List<Entry> getEntries() {
        // Returns a fresh empty list on every call, so anything a caller adds to it is not kept.
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "RunningEntry: " + (session.getTime() == null ? "null" : DateHelper.getInstance().formatFullDateTime(session.getTime()));
    }

    public SessionEntry getSession() {
        return session;
    }
}
