/*
 * Ties a child profile to a name field, a date label and two gender radio buttons. initialize
 * copies the profile into the widgets and makes the date label open a date picker that updates the
 * held birth date. save reads the widgets back and writes everything to the database in one call.
 * initialize must run before save, because save reads birthDate and only initialize sets it.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.entry.Picture;
import app.format.DateHelper;

import data.DatabaseRegistry;

import fensano.application.nursing.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Binds a child's name, birthday and gender (type 0 girl, 1 boy, 2 not set) to a form and stores
 * them with save(). A null profile leaves the form empty and saves nothing.
 */
public class ProfileFormBinder {
    private final Activity activity;
    private final Picture profile;
    private final TextView dateView;
    private final EditText nameView;
    private final RadioButton girlButton;
    private final RadioButton boyButton;
    /**
     * Working copy of the birthday: the picker changes it and save reads it.
     */
    private Date birthDate;

    public ProfileFormBinder(Activity activity, Picture profile, TextView dateView, EditText nameView,
                             RadioButton girlButton, RadioButton boyButton) {
        this.activity = activity;
        this.profile = profile;
        this.dateView = dateView;
        this.nameView = nameView;
        this.girlButton = girlButton;
        this.boyButton = boyButton;
    }

    public void initialize() {
        if (profile == null) return;
        nameView.setText(profile.getName());
        // A profile without a date starts at the current moment, so the picker and save always
        // have a value.
        birthDate = profile.getDate() != null ? profile.getDate() : new Date();
        dateView.setText(DateHelper.getInstance().formatDate(birthDate));
        // Type 2, or any other value, leaves both buttons unchecked.
        girlButton.setChecked(profile.getType() == 0);
        boyButton.setChecked(profile.getType() == 1);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate();
            }
        });
    }

    private void pickDate() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current working date.
        calendar.setTime(birthDate);
        new DatePickerDialog(activity, R.style.Dialog_DatePicker, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Calendar chosen = Calendar.getInstance();
                // clear() drops the time fields, so the birthday becomes midnight of the chosen
                // day rather than the time of the pick.
                chosen.clear();
                // Month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged.
                chosen.set(year, month, day);
                birthDate = chosen.getTime();
                dateView.setText(DateHelper.getInstance().formatDate(birthDate));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void save() {
        if (profile == null) return;
        // Neither button checked yields 2, the unset value.
        int gender = girlButton.isChecked() ? 0 : boyButton.isChecked() ? 1 : 2;
        // The name is trimmed, while the entry id and owner reference come from the profile
        // unchanged.
        DatabaseRegistry.getInstance().getDatabase().saveProfile(profile.getEntryId(), nameView.getText().toString().trim(),
                birthDate.getTime(), profile.getOwnerRef(), gender, false, false);
    }
}
