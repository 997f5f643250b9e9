/*
 * Checks the session notification end to end. Starting a nursing session must post a notification
 * for the child. Its inflated big view opens the launcher with the session type and profile, and
 * its stop button ends the session. With the default setting the notification can be swiped away,
 * and its delete intent changes the stored notification setting so that later refreshes post
 * nothing.
 */
package app.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.navigation.options.OptionNotificationActivity;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.format.WidgetUtils;
import app.refresh.WidgetRefresher;
import app.settings.AppSettings;
import app.tracking.DataHub;
import data.BackgroundTask;

public class StatusNotificationTest extends AppTest {
    /**
     * The shadow of this manager records what the app posts and cancels.
     */
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void startingANursingShowsTheChildsOngoingNotificationWithItsButtons() throws Exception {
        acceptEula();
        // Options → notifications: all on the status bar and the lock screen
        Robolectric.buildActivity(OptionNotificationActivity.class).setup().get()
                .findViewById(R.id.Button_All_StatusLockScreen).performClick();
        long profile = DataHub.getInstance().getCurrentProfileId();
        // Starting through the Food handler is what makes the app post the notification. The queue
        // is drained so the start has run before polling begins.
        DataHub.getInstance().getHandler(EntryCategory.Food).start(new Date(), EntryType.Nursing_Left, profile);
        BackgroundTask.awaitIdle(5000);
        // the notification the updater thread posts (every 500 ms)
        Notification n = posted(WidgetUtils.buildId(1, profile), notification -> (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // bigContentView is inflated into a real view, so the notification's click actions can be
        // fired with performClick.
        View view = n.bigContentView.apply(RuntimeEnvironment.getApplication(), null);
        view.findViewById(R.id.ImagePanel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplicationInititalizeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SessionType.Nursing.ordinal(), open.getIntExtra("SessionType", -1));
        assertEquals(profile, open.getLongExtra("ProfileId", -1));
        view.findViewById(R.id.Widget_StopButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DataHub.getInstance().getHandler(EntryCategory.Food).getEntry(profile));
    }

    @Test
    public void swipingTheRunningNotificationAwaySetsItToNever() throws Exception {
        long profile = DataHub.getInstance().getCurrentProfileId();
        int id = WidgetUtils.buildId(1, profile);
        DataHub.getInstance().getHandler(EntryCategory.Food).start(new Date(), EntryType.Nursing_Left, profile);
        BackgroundTask.awaitIdle(5000);
        // Without the options step the posted notification lacks FLAG_ONGOING_EVENT, which is what
        // lets it be swiped away.
        Notification n = posted(id, notification -> (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0);
        manager.cancel(id); // the swipe
        // The delete intent is sent by hand, as the system would send it after a swipe.
        n.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask.awaitIdle(5000);
        assertEquals(2, AppSettings.getInstance().getInt(AppSettings.getInstance().notificationKey(EntryCategory.Food, true, profile)));
        WidgetRefresher.getInstance().refreshData();
        // The sleep outlasts two 500 ms updater rounds, so a notification that was still wanted
        // would have been posted again.
        Thread.sleep(1200);
        assertNull(shadowOf(manager).getNotification(id));
    }
}
