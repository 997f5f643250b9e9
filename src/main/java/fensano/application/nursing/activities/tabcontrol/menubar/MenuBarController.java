/*
 * Builds and maintains the top bar of the main activity. It inflates the bar layout into the
 * activity's main linear layout and colors it from ThemeColors. It swaps between the normal bar
 * and a selection bar that shows how many entries are selected. It shows the current profile's
 * picture or short name together with an age, and it picks one of three session-selection widgets
 * from a setting. The expected order is initialize once, then start, which registers with
 * ThemeColors, SelectionManager and DataHub and runs a first refresh; dispose removes those three
 * registrations. Several methods use the side menu without a null check, so they need initialize
 * to have run first.
 */
package fensano.application.nursing.activities.tabcontrol.menubar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.AgeFormatter;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import app.selection.SelectionChangeListener;
import app.selection.SelectionManager;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.tracking.DataListener;
import ui.ActivityEvent;
import app.ui.ThemeChangeListener;
import app.ui.ThemeColors;
import ui.UiAction;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import java.util.Date;
import java.util.Set;

public class MenuBarController implements DataListener, SelectionChangeListener, ThemeChangeListener {
	private final Activity activity;
	/**
	 * Shared selection singleton; its contents decide which bar is shown, and it supplies the
	 * action buttons.
	 */
	private final SelectionManager selection = SelectionManager.getInstance();
	/**
	 * Null until initialize creates it.
	 */
	private MenubarController sideMenu;

	public MenuBarController(Activity mainActivity) {
		this.activity = mainActivity;
	}

	/**
	 * Inflates with attachToRoot false and then adds the view explicitly, so the layout becomes
	 * the last child of the main layout. The inflated root is returned so callers can find views
	 * inside it.
	 */
	private View addLayout(int resourceId) {
		ViewGroup mainLayout = activity.findViewById(R.id.Layout_Linear_Main);
		View extraLayout = ThemeManager.getInstance().inflateLayout(resourceId, mainLayout, false);
		mainLayout.addView(extraLayout);
		return extraLayout;
	}

	/**
	 * Uses the accent color for the menu and view layouts and the secondary color for the
	 * view-button row. It then runs updateSelectionView so the status bar is reapplied in the new
	 * theme.
	 */
	private void updateColors() {
		BackgroundDrawables.setPressedColorBackground(activity.findViewById(R.id.Button_OpenLeftMenu), ThemeColors.getInstance().getAccentColor());
		activity.findViewById(R.id.MenuLayout).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
		activity.findViewById(R.id.ViewLayout).setBackgroundColor(ThemeColors.getInstance().getAccentColor());
		activity.findViewById(R.id.ViewButtonsLayout).setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());

		BackgroundDrawables.setPressedColorBackground(activity.findViewById(R.id.ProfileLayout), ThemeColors.getInstance().getAccentColor());
		BackgroundDrawables.setPressedColorBackground((ImageView) activity.findViewById(R.id.ImageView_Profile), ThemeColors.getInstance().getAccentColor());

		updateSelectionView();
		// Guarded because initialize calls this before the side menu exists.
		if(sideMenu != null) sideMenu.updateHeaderBackground();
	}

	/**
	 * An empty selection shows the normal bar and hides the selection bar. Otherwise the count is
	 * shown; for example, three selected entries display "3".
	 */
	private void updateSelectionView() {
		if(activity == null) return;
		Resources res = activity.getResources();
		final View menuLayout = activity.findViewById(R.id.MenuLayout);
		final View menuLayoutSelected = activity.findViewById(R.id.MenuLayoutSelected);
		View viewLayout = activity.findViewById(R.id.ViewLayout);

		Set<?> ids = selection.getSelectedEntries();
		boolean showMenu = !ids.isEmpty();

		if (!showMenu) {
			menuLayout.setVisibility(View.VISIBLE);
			menuLayoutSelected.setVisibility(View.GONE);
			viewLayout.setVisibility(View.VISIBLE);
			ThemeColors.getInstance().applyStatusBar(this.activity, false);
		} else {
			// Set number
			String numberString = "" + ids.size();
			final TextView numberText = activity.findViewById(R.id.NumberTextView);
			numberText.setText(numberString);

			// Disable views
			menuLayout.setVisibility(View.INVISIBLE);
			viewLayout.setVisibility(View.INVISIBLE);
			ThemeColors.getInstance().applyStatusBar(this.activity, true);

			// Enable selection menu bar
			if (menuLayoutSelected.getVisibility() != View.VISIBLE) {
				// Activate menu bar
				menuLayoutSelected.setVisibility(View.VISIBLE);

				// Animate close button
				final View closeButton = activity.findViewById(R.id.Button_Close_Selection);
				Animation animation = AnimationUtils.loadAnimation(closeButton.getContext(), R.anim.slide_in_left);
				closeButton.startAnimation(animation);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selection.clearSelection();
					}
				});
			}

			// Create buttons from selection manager
			LinearLayout buttonLayout = activity.findViewById(R.id.SelectionButtonLayout);
			// The action buttons are rebuilt on every selection change while the selection is
			// non-empty.
			selection.populateActionButtons(this.activity, buttonLayout);
		}
	}

	@Override
	public void onChanged() {
		this.updateSelectionView();
	}

	@Override
	public void onThemeChanged() {
		this.updateColors();
	}

	/**
	 * Returns whether the drawer was open. Needs initialize to have run.
	 */
	public boolean closeLeftMenuIfOpen() {
		return sideMenu.closeDrawerIfOpen();
	}

	@Override
	public void onReload() {
		Picture picture = DataHub.getInstance().getCurrentProfile();
		if (picture == null) return;
		this.onProfileChanged(picture);
	}

	@Override
	public void onDataChanged(Long id, EntryCategory type) {
	}

	@Override
	public void onProfileChanged(Picture picture) {
		// Load values
		Bitmap image = picture.getBitmap();
		TextView profileNameView = activity.findViewById(R.id.TextView_Profile);
		ImageView profileImageView = activity.findViewById(R.id.ImageView_Profile);

		if (image == null) {
			profileNameView.setText(picture.getShortName());
			profileNameView.setVisibility(View.VISIBLE);
			profileImageView.setVisibility(View.GONE);
		} else {
			profileImageView.setImageBitmap(image);
			profileNameView.setVisibility(View.GONE);
			profileImageView.setVisibility(View.VISIBLE);
		}
		View profileDateView = activity.findViewById(R.id.ProfileLayout);
		BackgroundDrawables.setPressedColorBackground(profileImageView, ThemeColors.getInstance().getAccentColor());
		BackgroundDrawables.setPressedColorBackground(profileDateView, ThemeColors.getInstance().getAccentColor());
		profileDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SessionManager.getInstance().saveCurrentProfile();
			}
		});

		TextView ageView = activity.findViewById(R.id.AgeView);
		// The age runs from the profile's date to the current time; a missing date leaves the
		// field blank.
		if (picture.getDate() != null) ageView.setText(new AgeFormatter().format(picture.getDate(), new Date()));
		else ageView.setText("");

		// Refresh profile in menu
		sideMenu.refresh();
	}

	@Override
	public void onUpdate() {
		this.updateSessionWidgets();
	}

	public void dispose() {
		selection.removeListener(this);
		DataHub.getInstance().removeListener(this);
		ThemeColors.getInstance().removeListener(this);
	}

	/**
	 * The result goes first to the notification area, then to the side menu.
	 */
	public void handleNotification(UiAction action, ActivityEvent event, Intent data) {
		NotificationArea area = activity.findViewById(R.id.NotificationArea);
		area.onActivityResult(action, event, data);
		sideMenu.handleActivityResult(action, event, data);
	}

	/**
	 * Must run before start, because onReload reaches onProfileChanged, which uses the side menu.
	 */
	public void initialize() {
		View extraLayout = this.addLayout(R.layout.page_button_base);
		NotificationArea area = extraLayout.findViewById(R.id.NotificationArea);
		area.setActivity(activity);

		this.updateColors();
		this.updateSessionWidgets();

		// Add a menu
		sideMenu = new MenubarController(activity);
		sideMenu.populateMenu();

		View button = activity.findViewById(R.id.Button_OpenLeftMenu);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sideMenu.openDrawer();
			}
		});

        this.updateColors();
	}

	public void onRequestPermissionsResult(UiAction action, String[] permissions, int[] grantResults) {
		NotificationArea area = this.activity.findViewById(R.id.NotificationArea);
		area.onPermissionsResult(action, permissions, grantResults);
	}

	/**
	 * Listeners are registered before the first refresh, so changes made during the refresh are
	 * also delivered.
	 */
	public void start() {
		ThemeColors.getInstance().addListener(this);
		selection.addListener(this);
		DataHub.getInstance().addListener(this);
		updateSelectionView();

		this.onReload();
		this.onUpdate();
	}

	/**
	 * AddOnMode selects buttons, a dropdown or a spinner. A value matching none of the three
	 * options leaves the current visibilities as they are.
	 */
	void updateSessionWidgets() {
		View buttonView = activity.findViewById(R.id.SessionSelectionButtonsWidget);
		View spinnerView = activity.findViewById(R.id.SessionSelectionSpinnerWidget);
		View spinnerView2 = activity.findViewById(R.id.SessionSelectionDropdownWidget);

		int addOnIndex = AppSettings.getInstance().getInt("AddOnMode");
		if(addOnIndex == AppSettings.OPTION_ONE) {
			buttonView.setVisibility(View.VISIBLE);
			spinnerView2.setVisibility(View.GONE);
			spinnerView.setVisibility(View.GONE);
		} else if(addOnIndex == AppSettings.OPTION_TWO) {
			buttonView.setVisibility(View.GONE);
			spinnerView2.setVisibility(View.VISIBLE);
			((SessionSelectionDropdownWidget)spinnerView2).populateMenu(activity.findViewById(R.id.OverlayLayout));
			spinnerView.setVisibility(View.GONE);
		} else if(addOnIndex == AppSettings.OPTION_ZERO) {
			buttonView.setVisibility(View.GONE);
			spinnerView2.setVisibility(View.GONE);
			spinnerView.setVisibility(View.VISIBLE);
		}
	}
}
