/*
 * Loads the profile into a ProfileFormBinder bound to the date, name and gender fields, and has
 * the binder write it back whenever the fragment pauses.
 */
package wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.ui.ProfileFormBinder;

import fensano.application.nursing.R;

/**
 * Wizard page for the child's name, birthday and gender; stored when the page is left.
 */
public class NameBirthdateWizardFragment extends WizardFragment {
    private ProfileFormBinder formBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_page_name_birthdate, container, false);
        formBinder = new ProfileFormBinder(getActivity(), loadProfile(),
                (TextView) view.findViewById(R.id.DateView),
                (EditText) view.findViewById(R.id.EditName),
                (RadioButton) view.findViewById(R.id.RadioButtonGirl),
                (RadioButton) view.findViewById(R.id.RadioButtonBoy));
        formBinder.initialize();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps edits when the fragment stops being active. It relies on
        // onCreateView having built the binder first.
        formBinder.save();
    }
}
