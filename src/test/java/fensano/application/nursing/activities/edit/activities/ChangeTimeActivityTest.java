/*
 * Opens the time picker from a bare owner and checks the time it returns in the Time extra, on a
 * 12-hour clock and with the field style, where a typed month can roll the day into the next
 * month.
 */
package fensano.application.nursing.activities.edit.activities;

import static fensano.application.nursing.activities.edit.EditSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.settings.AppSettings;
import fensano.application.nursing.AppTest;
import fensano.application.nursing.R;
import ui.UiAction;

public class ChangeTimeActivityTest extends AppTest {

    /** On a 12-hour clock, one step down from 1 PM is noon of the same day. */
    @Test
    public void twelveHourPickerStepsFromOneToNoon() {
        // Switches the device to a 12-hour clock before the picker is built, so 13:30 shows as 1
        // on the hour wheel.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar time = new GregorianCalendar(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH), 13, 30);
        Activity owner = owner();
        ChangeTimeActivity.launch(owner, 1, 0, time.getTimeInMillis(), true, true, UiAction.ChangeTimeStart);
        ChangeTimeActivity picker = next(owner);
        NumberPicker hour = picker.findViewById(R.id.TimePickerHour);
        assertEquals(1, hour.getValue());
        // Moving the wheel from 1 to 12 is one step down, so 1:30 PM becomes 12:30 PM on the same
        // day, not midnight.
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 1, 12);
        picker.findViewById(R.id.Button_OK).performClick();
        time.set(Calendar.HOUR_OF_DAY, 12);
        assertEquals(time.getTimeInMillis(), shadowOf(picker).getResultIntent().getLongExtra("Time", -1));
    }

    @Test
    public void typedMonthThatRollsTheDayOverShowsTheDayThatOkSaves() {
        AppSettings.getInstance().setInt("Key_TimePickerStyle", AppSettings.PICKER_STYLE_ZERO);
        Activity owner = owner();
        ChangeTimeActivity.launch(owner, 1, 0, new GregorianCalendar(2023, Calendar.JANUARY, 31, 10, 0).getTimeInMillis(), true, true, UiAction.ChangeTimeStart);
        ChangeTimeActivity picker = next(owner);
        // The custom layout's first child's first child is the date row, holding the day, month
        // and year fields in that order.
        ViewGroup date = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.MainViewCustom)).getChildAt(0)).getChildAt(0);
        EditText day = date.getChildAt(0).findViewById(R.id.DateTimePicker_ValueField);
        EditText month = date.getChildAt(1).findViewById(R.id.DateTimePicker_ValueField);
        EditText year = date.getChildAt(2).findViewById(R.id.DateTimePicker_ValueField);
        month.requestFocus();
        // 31 January with month 2 gives 31 February; February 2023 has 28 days, so the date rolls
        // 3 days on to 3 March, which the fields show once focus leaves the month.
        month.setText("2");
        year.requestFocus();
        assertEquals("03", day.getText().toString());
        month.requestFocus();
        assertEquals("3", month.getText().toString());
        picker.findViewById(R.id.Button_OK).performClick();
        assertEquals(new GregorianCalendar(2023, Calendar.MARCH, 3, 10, 0).getTimeInMillis(), shadowOf(picker).getResultIntent().getLongExtra("Time", -1));
    }
}
