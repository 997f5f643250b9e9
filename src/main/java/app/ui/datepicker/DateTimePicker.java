/*
 * Builds a date-and-time editor in code: day, month and year sit over hour, minute and second, and
 * each field has a plus button, a numeric text field and a minus button, all backed by one
 * Calendar. Holding a button starts a RepeatTimer whose ticks call adjustField on the UI thread.
 * Typed numbers go straight into the calendar after clamping. Touch or focus shows the raw number,
 * and leaving a field restores the formatted text. Callers insert getView and read the result with
 * getTimeMillis.
 */
package app.ui.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.format.DateHelper;
import app.format.SyncLogger;
import app.format.WidgetUtils;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;

public class DateTimePicker {

  /**
   * Shared by every picker: day, minute and second render as two digits and the month as its short
   * name in the default locale, e.g. the 5th of March shows 05 and Mar.
   */
  private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
  private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
  private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
  private static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
  private static SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
  /**
   * Always this, handed to each RepeatTimer so its ticks reach adjustField.
   */
  private DateTimePicker self;

  private View rootView = null;

  /**
   * The single store of the picked moment, which every button, typed value and redraw reads or
   * changes.
   */
  private Calendar calendar = null;

  private ViewGroup dayContainer = null;
  private ViewGroup monthContainer = null;
  private ViewGroup yearContainer = null;
  private ViewGroup hourContainer = null;
  private ViewGroup minuteContainer = null;
  private ViewGroup secondContainer = null;

  private Context context;
  private Resources resources;
  /**
   * Timer for the button held now, or null when none is pressed.
   */
  private RepeatTimer repeatTimer = null;

  public DateTimePicker(Date date, Context context, Resources res, boolean showTime, boolean showDate) {
    this.context = context;
    resources = res;
    self = this;

    calendar = Calendar.getInstance();
    calendar.setTime(date);

    LinearLayout rootContainer = new LinearLayout(context);
    rootContainer.setBackgroundResource(R.color.Background_Transparent);
    LayoutParams rootContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    rootContainer.setLayoutParams(rootContainerParams);
    rootContainer.setOrientation(LinearLayout.VERTICAL);
    // DATE SWITCH
    // Make horizontal layout
    LinearLayout shiftSwitchContainer = new LinearLayout(context);
    shiftSwitchContainer.setBackgroundResource(R.color.Background_Transparent);
    LinearLayout.LayoutParams shiftSwitchContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    shiftSwitchContainerParams.setMargins(0, 0, 0, 10);
    shiftSwitchContainer.setLayoutParams(shiftSwitchContainerParams);
    shiftSwitchContainer.setOrientation(LinearLayout.HORIZONTAL);
    // Each field passes its Calendar constant, which createField stores as a tag for the shared
    // listeners. The setText that follows fires the text watcher: numeric text like 05 sets the
    // same value again, and a month name such as Mar fails to parse and is ignored.
    dayContainer = createField(shiftSwitchContainer, WidgetUtils.dpToPx(72), WidgetUtils.dpToPx(42), Calendar.DAY_OF_MONTH);
    ((TextView) dayContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(dayFormat.format(calendar.getTime()));
    shiftSwitchContainer.addView(dayContainer);
    monthContainer = createField(shiftSwitchContainer, WidgetUtils.dpToPx(108), WidgetUtils.dpToPx(42), Calendar.MONTH);
    ((TextView) monthContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(monthFormat.format(calendar.getTime()));
    shiftSwitchContainer.addView(monthContainer);
    yearContainer = createField(shiftSwitchContainer, WidgetUtils.dpToPx(96), WidgetUtils.dpToPx(42), Calendar.YEAR);
    ((TextView) yearContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(yearFormat.format(calendar.getTime()));
    shiftSwitchContainer.addView(yearContainer);
    rootContainer.addView(shiftSwitchContainer);

    // TIME SWITCH
    // Make horizontal layout
    LinearLayout timeSwitchContainer = new LinearLayout(context);
    LinearLayout.LayoutParams timeSwitchContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    timeSwitchContainerParams.setMargins(0, 10, 0, 0);
    timeSwitchContainer.setLayoutParams(timeSwitchContainerParams);
    timeSwitchContainer.setOrientation(LinearLayout.HORIZONTAL);
    timeSwitchContainer.setBackgroundResource(R.color.Background_Transparent);
    hourContainer = createField(timeSwitchContainer, WidgetUtils.dpToPx(92), WidgetUtils.dpToPx(42), Calendar.HOUR_OF_DAY);
    ((TextView) hourContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(DateHelper.getInstance().formatHourAdaptive(calendar.getTime()));
    timeSwitchContainer.addView(hourContainer);
    minuteContainer = createField(timeSwitchContainer, WidgetUtils.dpToPx(92), WidgetUtils.dpToPx(42), Calendar.MINUTE);
    ((TextView) minuteContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(minuteFormat.format(calendar.getTime()));
    timeSwitchContainer.addView(minuteContainer);
    secondContainer = createField(timeSwitchContainer, WidgetUtils.dpToPx(92), WidgetUtils.dpToPx(42), Calendar.SECOND);
    ((TextView) secondContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(secondFormat.format(calendar.getTime()));
    timeSwitchContainer.addView(secondContainer);
    rootContainer.addView(timeSwitchContainer);

    // Keep root view
    rootView = rootContainer;

    // Hidden fields keep their calendar values, so getTimeMillis still includes those parts of the
    // starting date.
    if (!showTime) {
      hourContainer.setVisibility(View.GONE);
      minuteContainer.setVisibility(View.GONE);
      secondContainer.setVisibility(View.GONE);
    }
    if (!showDate) {
      dayContainer.setVisibility(View.GONE);
      monthContainer.setVisibility(View.GONE);
      yearContainer.setVisibility(View.GONE);
      secondContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Inflates one field with attachToRoot false, so the caller adds it with addView. Both buttons
   * and the text field get the same field tag, and the buttons also carry +1 or -1 as the step
   * adjustField applies.
   */
  private LinearLayout createField(ViewGroup parent, int w, int h, int calendarOption) {

    // Create
    LinearLayout fieldContainer = (LinearLayout) ThemeManager.getInstance().inflateLayout(R.layout.part_date_time_picker, parent, false);

    // Init plus
    TextView plusButton = (TextView) fieldContainer.findViewById(R.id.DateTimePicker_PlusButton);
    setFieldIcon(plusButton, R.drawable.ic_action_plus_light, w, h);
    plusButton.setTag(R.id.DateTimePicker_FieldKey, calendarOption);
    plusButton.setTag(R.id.DateTimePicker_ValueKey, 1);
    plusButton.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The touch only starts and stops repetition while the timer supplies the steps, so
        // returning true keeps the button from also handling it as a click.
        handleTouch(event, v);
        // Consume
        return true;
      }
    });

    // Init field
    EditText valueField = (EditText) fieldContainer.findViewById(R.id.DateTimePicker_ValueField);
    // Listeners read this tag only when an event fires, so setting it after configureField still
    // reaches them.
    configureField(valueField, resources, w, h);
    valueField.setTag(R.id.DateTimePicker_FieldKey, calendarOption);

    // Init minus
    TextView minusButton = (TextView) fieldContainer.findViewById(R.id.DateTimePicker_MinusButton);
    setFieldIcon(minusButton, R.drawable.ic_action_minus_light, w, h);
    minusButton.setTag(R.id.DateTimePicker_FieldKey, calendarOption);
    minusButton.setTag(R.id.DateTimePicker_ValueKey, -1);
    minusButton.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        handleTouch(event, v);
        // Consume
        return true;
      }
    });

    return fieldContainer;
  }

  private void setFieldIcon(TextView button, int iconId, int w, int h) {

    // Square icon 8 px shorter than the field height, e.g. 126 px gives 118 px. A height of 8 px
    // or less leaves the button without an icon.
    int iconSize = h - 8;
    if (iconSize > 0) {
      BitmapDrawable icon = new BitmapDrawable(resources, Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, iconId), iconSize, iconSize, true));
      icon.setGravity(Gravity.CENTER_VERTICAL);
      BackgroundDrawables.setButtonBackgroundWithDrawable(button, icon);
    }
  }

  private View configureField(final EditText field, Resources res, int w, int h) {

    // Add text changed Listener
    field.setInputType(InputType.TYPE_CLASS_NUMBER);
    field.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {

        // Get key
        int key = (int) field.getTag(R.id.DateTimePicker_FieldKey);
        // Months are typed 1-based but stored 0-based, so the number is shifted before clamping
        // against the calendar's current limits. Typing 31 for day in April clamps to 30, which is
        // set and written back. That rewrite fires this watcher again with 30, which is in range,
        // so it stops. Empty or non-numeric text makes parseInt throw, and the calendar stays as
        // it was.
        try {
          // Get value
          int value = Integer.parseInt(field.getText().toString());

          // Get the value that is currently to show
          if (key == Calendar.MONTH) {
            // Fix index
            value -= 1;
          }

          // Filter for valid range
          int newValue = Math.min(Math.max(value, calendar.getActualMinimum(key)), calendar.getActualMaximum(key));

          // Change calendar value
          calendar.set(key, newValue);

          // Check if value was correct within range
          if (newValue != value) {
            // Back to the typed form: typing 13 for month stores 11 and shows 12, and typing 0
            // stores 0 and shows 1.
            if (key == Calendar.MONTH) {
              // Fix index
              newValue += 1;
            }
            // Fix value
            field.setText("" + newValue);
          }
        } catch (Exception e) {

        }
      }
    });

    // Add touch listener
    field.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Get key
        int key = (int) v.getTag(R.id.DateTimePicker_FieldKey);
        // Update value
        EditText update = (EditText) v;

        // Get the value that is currently to show
        int value = calendar.get(key);
        // March, stored as 2, appears as 3. The setText also runs the text watcher, which maps 3
        // back to 2 and leaves the calendar unchanged.
        if (key == Calendar.MONTH) {
          // Fix index
          value += 1;
        }

        // Set value
        update.setText("" + value);

        // Returning false lets the EditText still handle the touch itself, placing the cursor and
        // taking focus.
        return false;
      }
    });

    // Add focus listener
    field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Get key
        int key = (int) v.getTag(R.id.DateTimePicker_FieldKey);

        // On leaving the field, every field is re-rendered in its display format; the field
        // taking focus shows its raw number again, as a touch does.
        if (!hasFocus) {
          refresh();
        } else {
          ((EditText) v).setText("" + (calendar.get(key) + (key == Calendar.MONTH ? 1 : 0)));
        }
      }
    });

    // Set text color
    field.setTextColor(WidgetUtils.resolveThemeColor(R.attr.TextColor_Primary, field.getContext()));

    // Set background
    BackgroundDrawables.setThemedButtonBackground(field, false);

    return field;
  }

  /**
   * Drives repetition for a plus or minus button. ACTION_DOWN stops any earlier timer first, so
   * only one thread steps the calendar, and then starts a new one. Its first five steps come 250
   * ms apart and later ones 150 ms apart. On release or cancel, stopRepeating waits for the thread
   * to end. The thread posts a step after each sleep before checking its flag, so a tap shorter
   * than 250 ms still yields one step.
   */
  private void handleTouch(MotionEvent event, View v) {

    // Reference
    TextView button = (TextView) v;

    try {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {

        // Stop active timer
        if (repeatTimer != null)
          repeatTimer.stopRepeating();

        // Create new timer
        repeatTimer = new RepeatTimer(self, v);

        // Set pressed
        button.setPressed(true);
      } else if (repeatTimer != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
        // On finish or cancel stop anyway
        repeatTimer.stopRepeating();
        // Cleared so a further UP or CANCEL without a new DOWN does nothing.
        repeatTimer = null;
        // Set pressed
        button.setPressed(false);
      }

    } catch (InterruptedException e) {

      SyncLogger.logErrorMessage("DateTimePicker", e.getStackTrace().toString());

    }
  }

  private void refresh() {
    refreshFields(-1);
  }

  /**
   * whichField is a Calendar field constant, or -1 for all six. Each field is formatted from the
   * whole calendar time, not from its own value alone.
   */
  private void refreshFields(int whichField) {
    if (whichField == -1 || whichField == Calendar.DAY_OF_MONTH)
      ((TextView) dayContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(dayFormat.format(calendar.getTime()));
    if (whichField == -1 || whichField == Calendar.MONTH)
      ((TextView) monthContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(monthFormat.format(calendar.getTime()));
    if (whichField == -1 || whichField == Calendar.YEAR)
      ((TextView) yearContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(yearFormat.format(calendar.getTime()));
    if (whichField == -1 || whichField == Calendar.HOUR_OF_DAY)
      ((TextView) hourContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(DateHelper.getInstance().formatHourAdaptive(calendar.getTime()));
    if (whichField == -1 || whichField == Calendar.MINUTE)
      ((TextView) minuteContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(minuteFormat.format(calendar.getTime()));
    if (whichField == -1 || whichField == Calendar.SECOND)
      ((TextView) secondContainer.findViewById(R.id.DateTimePicker_ValueField)).setText(secondFormat.format(calendar.getTime()));
  }

  public long getTimeMillis() {
    return calendar.getTime().getTime();
  }

  /**
   * The root vertical LinearLayout, which the picker never attaches to a parent itself.
   */
  public View getView() {
    return rootView;
  }

  /**
   * Calendar.add carries into larger fields: plus on day at 31 December gives 1 January of the
   * next year. That is why refresh redraws every field, not only the tagged one.
   */
  public void adjustField(View v) {
    calendar.add((int) v.getTag(R.id.DateTimePicker_FieldKey), (int) v.getTag(R.id.DateTimePicker_ValueKey));
    refresh();
  }
}
