package fensano.application.nursing.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import fensano.application.nursing.widget.NursingWidget;
import app.refresh.WidgetRefresher;
import app.widget.WidgetHostShadow;
import data.BackgroundTask;

@Config(shadows = WidgetHostShadow.class)
public class GuiUpdateReceiverTest extends AppTest {

    @Test
    public void theMinuteTickArmedAtStartRedrawsTheWidgets() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm tick = null;
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(GuiUpdateReceiver.class.getName())) tick = a;
        assertEquals(60_000, tick.getIntervalMs());

        // a widget placed while the refresher runs waits for the next redraw
        WidgetRefresher.getInstance();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int widget = host.createWidget(NursingWidget.class, R.layout.widget_nursing_stopped);
        TextView headline = host.getViewFor(widget).findViewById(R.id.Widget_LastHeadline);
        assertEquals("", headline.getText().toString());
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask.awaitIdle(5000);
        headline = host.getViewFor(widget).findViewById(R.id.Widget_LastHeadline);
        assertEquals(app.getString(R.string.label_ok_startTimer), headline.getText().toString());
    }
}
