/*
 * Lets the user pick a button style and an icon style for the day or the night theme, shown as
 * preview tiles sized from the page width, and opens the primary and accent color options from a
 * color button. The mode comes from the constructor and is stored as an ordinal in the arguments,
 * which onCreateView reads back. A layout listener records the width and rebuilds the tiles when
 * it changes; rebuildButtons also runs on resume and on theme change notifications. A tile tap
 * stores its style value under a key chosen by mode and rebuilds, so the highlight moves to that
 * tile.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.WidgetUtils;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.settings.AppSettings;
import app.settings.ThemeMode;
import app.ui.ThemeChangeListener;
import app.ui.ThemeColors;
import fensano.application.nursing.R;
import fensano.application.nursing.navigation.options.fragments.OptionsFragmentActivity;
import ui.base.ActivityScreen;

/*
 * This class covers the theme style settings for day and night
 */
public class ThemeStyleFragment extends ActivityScreen implements ThemeChangeListener
{
	///////////////////////////////////////////////////////////////////////////////
	//
	// Members
	//
	///////////////////////////////////////////////////////////////////////////////
	
	protected int width = 0;
	/**
	 * Starts at -1 so the first layout pass normally counts as a width change and builds the
	 * tiles.
	 */
	private int lastWidth = -1;
	private ThemeMode themeMode;
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////////////
	
	public ThemeStyleFragment()
	{
		super(null);
		// Without arguments the mode stays Day, and onCreateView finds nothing to override it
		// with.
		themeMode = ThemeMode.Day;
	}
	
	public ThemeStyleFragment(Activity activity, ThemeMode themeMode)
	{
		super(activity);
		this.themeMode = themeMode;
		Bundle arguments = new Bundle();
		// The mode is stored by ordinal, so reordering the ThemeMode constants would change how
		// stored arguments decode.
		arguments.putInt("ThemeMode", themeMode.ordinal());
		setArguments(arguments);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private void addPrimaryColorButton(ViewGroup parent)
	{
		int primary = 0;
		int secondary = 0;
		// Only Day and Night have key pairs; any other mode leaves both colors at 0.
		if (themeMode == ThemeMode.Day)
		{
			primary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_PRIMARY_KEY);
			secondary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_ACCENT_KEY);
		}
		else if (themeMode == ThemeMode.Night)
		{
			primary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_PRIMARY_NIGHT_KEY);
			secondary = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_ACCENT_NIGHT_KEY);
		}
		
		// Inflate layout
		View layout = ThemeManager.getInstance().inflateLayout(R.layout.part_button_color, parent, false);
		
		// Initialize icon
		ImageView icon = ((ImageView) layout.findViewById(R.id.ImageView));
		IconRenderer.showDualColorIcon(icon, primary, secondary, 42);
		
		// Initialize text
		((TextView) layout.findViewById(R.id.TextView)).setText(R.string.label_primaryColor);
		
		// Add button
		parent.addView(layout);
		
		// Set onClickListener
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The options screen gets this page's mode so it edits the matching key pair.
				OptionsFragmentActivity.startBackgroundColorOptions(getActivity(), themeMode);
			}
		});
	}
	
	/**
	 * Scales a preview drawable into imageViewId and styles frame frameViewId as selected when
	 * selectedValue equals value; the frame's child at index 1 must be a TextView. A tap stores
	 * value under styleKey and rebuilds all tiles.
	 */
	private void setupThemeButton(int imageViewId, int frameViewId, int drawableId, int width, int height,
		final String styleKey, final int selectedValue, final int value)
	{
		// Load image
		Resources res = getResources();
		
		// Resize image
		if (width > 0 && height > 0)
		{
			// Skipped for non-positive sizes, which occur before the first layout while width is 0
			// and the computed size is negative; the highlight below is still applied.
			Bitmap bitmap = BitmapFactory.decodeResource(res, drawableId);
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			((ImageView) view.findViewById(imageViewId)).setImageBitmap(bitmap);
		}
		
		// Set background color
		final ViewGroup parent = (ViewGroup) view.findViewById(frameViewId);
		parent.setVisibility(View.VISIBLE);
		if (selectedValue == value)
		{
			parent.setBackgroundColor(ThemeColors.getInstance().getSecondaryColor());
			
			TextView text = ((TextView) parent.getChildAt(1));
			text.setTextColor(parent.getResources().getColor(R.color.TextColor_Primary_Dark));
		}
		else
		{
			parent.setBackgroundColor(parent.getResources().getColor(R.color.Background_Transparent));
			
			TextView text = ((TextView) parent.getChildAt(1));
			text.setTextColor(parent.getResources().getColor(R.color.TextColor_Primary_Light));
		}
		
		parent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rebuilding right after saving moves the highlight, because every tile reads the
				// selected value from settings again.
				AppSettings.getInstance().setInt(styleKey, value, true);
				rebuildButtons();
			}
		});
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	/*
	 * Recreate primary color button
	 */
	private void refreshPrimaryButton()
	{
		ViewGroup parent = (LinearLayout) view.findViewById(R.id.PrimaryColor);
		// Clearing the container keeps a single color button across repeated rebuilds.
		parent.removeAllViews();
		
		addPrimaryColorButton(parent);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	/*
	 * Reload image bitmaps and styles
	 */
	private void rebuildButtons()
	{
		// Adjust button size to screen width
		final int BUTTON_WIDTH = (int) ((double) width / 4.0) - WidgetUtils.dpToPx(20.0);
		// Four button tiles share a row: each takes a quarter of the width minus 20 dp, and the
		// height keeps the 183:81 ratio. Where dpToPx returns its input and width is 380, a tile
		// is 95 - 20 = 75 wide and (75 / 183) * 81 = 33.2, truncated to 33, tall.
		int BUTTON_HEIGHT = (int) (((double) BUTTON_WIDTH / WidgetUtils.dpToPx(183.0)) * WidgetUtils.dpToPx(81.0));
		
		// Button style
		String buttonStyleKey = (themeMode == ThemeMode.Day) ? "ButtonStyle_Day" : "ButtonStyle_Night";
		int selectedStyle = AppSettings.getInstance().getInt(buttonStyleKey);
		setupThemeButton(R.id.Image_Button_Solid_Color, R.id.Button_Solid_Color, R.drawable.theme_buttons_solid_color,
			BUTTON_WIDTH, BUTTON_HEIGHT, buttonStyleKey, selectedStyle, AppSettings.STYLE_NONE);
		setupThemeButton(R.id.Image_Button_Solid_Gray, R.id.Button_Solid_Gray, R.drawable.theme_buttons_solid_gray,
			BUTTON_WIDTH, BUTTON_HEIGHT, buttonStyleKey, selectedStyle, AppSettings.STYLE_COLORED);
		// Border variants are set up only for the day theme; the night theme gets two button
		// styles.
		if (themeMode == ThemeMode.Day)
		{
			setupThemeButton(R.id.Image_Button_Border_Color, R.id.Button_Border_Color,
				R.drawable.theme_buttons_border_color, BUTTON_WIDTH, BUTTON_HEIGHT, buttonStyleKey, selectedStyle,
				AppSettings.STYLE_TWO);
			setupThemeButton(R.id.Image_Button_Border_Gray, R.id.Button_Border_Gray,
				R.drawable.theme_buttons_border_gray, BUTTON_WIDTH, BUTTON_HEIGHT, buttonStyleKey, selectedStyle,
				AppSettings.STYLE_THREE);
		}
		
		//
		// Icon style
		//
		
		// Adjust icon size to screen width
		String iconStyleKey = (themeMode == ThemeMode.Day) ? "IconStyle_Day" : "IconStyle_Night";
		selectedStyle = AppSettings.getInstance().getInt(iconStyleKey);
		// Icon tiles are square at a sixth of the width minus 20 dp; with width 380 that is 63 -
		// 20 = 43.
		final int ICON_SIZE = (int) ((double) width / 6.0) - WidgetUtils.dpToPx(20.0);
		setupThemeButton(R.id.Image_Icon_Solid_Color, R.id.Icon_Solid_Color, R.drawable.theme_icons_solid_color,
			ICON_SIZE, ICON_SIZE, iconStyleKey, selectedStyle, AppSettings.STYLE_NONE);
		setupThemeButton(R.id.Image_Icon_Solid_Gray, R.id.Icon_Solid_Gray, R.drawable.theme_icons_solid_gray, ICON_SIZE,
			ICON_SIZE, iconStyleKey, selectedStyle, AppSettings.STYLE_COLORED);
		if (themeMode == ThemeMode.Day)
		{
			setupThemeButton(R.id.Image_Icon_Border_Color, R.id.Icon_Border_Color,
				R.drawable.theme_icons_border_color, ICON_SIZE, ICON_SIZE, iconStyleKey, selectedStyle,
				AppSettings.STYLE_TWO);
			setupThemeButton(R.id.Image_Icon_Border_Gray, R.id.Icon_Border_Gray, R.drawable.theme_icons_border_gray,
				ICON_SIZE, ICON_SIZE, iconStyleKey, selectedStyle, AppSettings.STYLE_THREE);
		}
		
		// Recreate primary color button
		refreshPrimaryButton();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Interface ThemeChangeListener
	//
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onThemeChanged()
	{
		rebuildButtons();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Override
	//
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.page_option_theme_day, container, false);
		// A screen that the system restores was built without its mode.
		if (getArguments() != null)
		{
			// Overrides the constructor's default with the stored ordinal.
			themeMode = ThemeMode.values()[getArguments().getInt("ThemeMode")];
		}
		
		/*
		 * Rebuild the buttons whenever the width changes
		 */
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
				int oldRight, int oldBottom)
			{
				// The stored width is the view's width less 20 dp; when it equals the previous
				// value, the layout pass triggers no rebuild.
				width = (right - left) - WidgetUtils.dpToPx(20.0);
				if (lastWidth == width)
				{
					return;
				}
				lastWidth = width;
				
				// Rebuild everything
				rebuildButtons();
			}
		});
		
		return view;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Register listener
		ThemeColors.getInstance().addListener(this);
		// Registers for theme changes and rebuilds at once so the tiles reflect the current
		// settings; onStop removes the registration.
		onThemeChanged();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onStop()
	{
		// Unregister listener
		ThemeColors.getInstance().removeListener(this);
		
		super.onStop();
	}
}
