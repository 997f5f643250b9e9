/*
 * Inflates a static page without attaching it to the container, leaving that to the fragment
 * manager; it holds no state and reads no profile.
 */
package wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fensano.application.nursing.R;

/**
 * Wizard page that tells about the home-screen widgets.
 */
public class WidgetsWizardFragment extends WizardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_page_widgets, container, false);
    }
}
