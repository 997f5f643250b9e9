/*
 * Drives a once-a-second callback on the main looper for every registered listener. The first
 * addListener starts a chain of delayed posts, and each tick reposts itself while listeners
 * remain. Removing the last listener cancels the chain; the tick counter is shared across runs and
 * never reset.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The clock of the screens: while any listener is registered it ticks once a second on the main
 * thread, and every sixtieth tick is a full refresh.
 */
public class ValueNotifier {

    private static ValueNotifier instance;

    private final List<ValueListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int ticks = 0;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticks++;
            // A full refresh comes when the count is a multiple of sixty, such as tick 60 or 120.
            // Since ticks is never reset, the first full refresh after a restart can come sooner
            // than a minute.
            notifyListeners(ticks % 60 == 0);
            if (!listeners.isEmpty()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized ValueNotifier getInstance() {
        if (instance == null) {
            instance = new ValueNotifier();
        }
        return instance;
    }

    public void addListener(ValueListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        if (listeners.size() == 1) {
            // Removing first keeps a leftover post from starting a second chain.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void removeListener(ValueListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }

    /**
     * Calls every listener now, on the caller's thread; listeners may remove themselves.
     */
    public void notifyListeners(boolean fullRefresh) {
        // Iterating over a copy lets a listener remove itself without disturbing the loop.
        for (ValueListener listener : new ArrayList<>(listeners)) {
            listener.onVisibleChanged(fullRefresh);
        }
    }
}
