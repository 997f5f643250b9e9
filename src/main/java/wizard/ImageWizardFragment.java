/*
 * Binds the profile's picture, its caption and a rotate control through ProfileImageBinder. It
 * forwards activity and permission results to that binder, which does the picking and storing.
 */
package wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ProfileImageBinder;

import fensano.application.nursing.R;

/**
 * Wizard page for the child's picture.
 */
public class ImageWizardFragment extends WizardFragment {
    private ProfileImageBinder imageBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_page_image, container, false);
        // The profile is read once, when the view is built.
        imageBinder = new ProfileImageBinder(getActivity(), loadProfile(),
                (TextView) view.findViewById(R.id.ImageViewText),
                (ImageView) view.findViewById(R.id.ImageView),
                view.findViewById(R.id.RotateImage));
        imageBinder.initialize();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WizardPagerAdapter hands results to every page, including pages whose view was never
        // created, so the binder may still be null.
        if (imageBinder != null) imageBinder.handleActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same null guard applies to permission answers.
        if (imageBinder != null) imageBinder.handlePermissionsResult(requestCode, permissions, grantResults);
    }
}
