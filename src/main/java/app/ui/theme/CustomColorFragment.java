/*
 * Lets the user pick the colors of all entry types from preset schemes, or open a separate
 * custom-color screen, and shows the choice on a preview image. buildPresets runs once and fills
 * the preset list and two tables of reference pixel colors. populatePanel adds one pie-chart tile
 * per preset, kept in presetViews at the same index as in presets, plus a custom button. A tile
 * tap writes that preset's colors to the theme color preferences, updatePreview recolors a decoded
 * drawable by replacing pixels that match the reference colors, and highlightSelection marks the
 * matching tile. onDetach writes selectedColors back to the preferences and refreshes the theme
 * colors.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.entry.EntryType;
import app.entry.EntryCategory;
import app.format.WidgetUtils;
import app.icon.BackgroundDrawables;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.settings.AppSettings;
import app.settings.BitmapRecolorer;
import app.settings.EventCounts;
import app.ui.ThemeColors;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.navigation.options.fragments.OptionsFragmentActivity;
import ui.base.ActivityScreen;

import java.util.ArrayList;
import java.util.List;

public class CustomColorFragment extends ActivityScreen
{
	///////////////////////////////////////////////////////////////////////////////
	//
	// Members
	//
	///////////////////////////////////////////////////////////////////////////////
	
	private EventCounts baseColors = null;
	/**
	 * For each type, the exact pixel value inside its button region of the preview drawable;
	 * updatePreview swaps only pixels equal to it and overwrites every other pixel in that region.
	 */
	private EventCounts altColors = null;
	/**
	 * The scheme now shown, either a preset object or a fresh table read from preferences; it is
	 * null until one of those is set, and updatePreview draws nothing while it is null.
	 */
	private EventCounts selectedColors = null;
	/**
	 * Built lazily on the first populatePanel call; index 0 always holds
	 * ThemeColors.defaultScheme().
	 */
	private List<EventCounts> presets = null;
	
	/**
	 * Holds the inflated tile of presets.get(i) at index i; highlightSelection relies on both
	 * lists having the same length and order.
	 */
	private final List<View> presetViews = new ArrayList<View>();
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Internal
	//
	///////////////////////////////////////////////////////////////////////////////
	
	private class Bounds
	{
		/**
		 * All four values are pixels converted from dp; updatePreview's loops treat left and top
		 * as inclusive and right and bottom as exclusive.
		 */
		public int left = 0;
		public int top = 0;
		public int right = 0;
		public int bottom = 0;
		
		/**
		 * Argument order is left, right, top, bottom, not the field order: new Bounds(8, 32, 105,
		 * 130) spans x 8 to 32 dp and y 105 to 130 dp.
		 */
		public Bounds(int left, int right, int top, int bottom)
		{
			this.left = WidgetUtils.dpToPx(left);
			this.top = WidgetUtils.dpToPx(top);
			this.right = WidgetUtils.dpToPx(right);
			this.bottom = WidgetUtils.dpToPx(bottom);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////////////
	
	public CustomColorFragment()
	{
		this(null);
	}
	
	public CustomColorFragment(Activity activity)
	{
		super(activity);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private void buildPresets()
	{
		EntryType Nursing_Left = EntryType.Nursing_Left;
		EntryType Nursing_Right = EntryType.Nursing_Right;
		EntryType Feeding_Food = EntryType.Feeding_Food;
		EntryType Sleeping = EntryType.Sleeping;
		EntryType Crying = EntryType.Crying;
		EntryType Pumping_Left = EntryType.Pumping_Left;
		EntryType Pumping_Right = EntryType.Pumping_Right;
		EntryType Pumping_Both = EntryType.Pumping_Both;
		EntryType Feeding_Mothermilk = EntryType.Feeding_Mothermilk;
		EntryType Feeding_Water = EntryType.Feeding_Water;
		EntryType Feeding_Formula = EntryType.Feeding_Formula;
		
		// Row colors in the preview image
		baseColors = new EventCounts();
		baseColors.setCount(Nursing_Left, Color.parseColor("#333333"));
		baseColors.setCount(Nursing_Right, Color.parseColor("#3C3C3C"));
		baseColors.setCount(Feeding_Food, Color.parseColor("#444444"));
		baseColors.setCount(Sleeping, Color.parseColor("#707070"));
		baseColors.setCount(Crying, Color.parseColor("#787878"));
		baseColors.setCount(Pumping_Left, Color.parseColor("#565656"));
		baseColors.setCount(Pumping_Right, Color.parseColor("#5E5E5E"));
		baseColors.setCount(Pumping_Both, Color.parseColor("#ff000000"));
		baseColors.setCount(Feeding_Mothermilk, Color.parseColor("#ff330000"));
		baseColors.setCount(Feeding_Water, Color.parseColor("#ff330000"));
		baseColors.setCount(Feeding_Formula, Color.parseColor("#ff330000"));
		
		// Button colors in the preview image
		altColors = new EventCounts();
		altColors.setCount(Nursing_Left, Color.parseColor("#313131"));
		altColors.setCount(Nursing_Right, Color.parseColor("#3A3A3A"));
		altColors.setCount(Feeding_Food, Color.parseColor("#434343"));
		altColors.setCount(Sleeping, Color.parseColor("#6E6E6E"));
		altColors.setCount(Crying, Color.parseColor("#777777"));
		altColors.setCount(Pumping_Left, Color.parseColor("#565656"));
		altColors.setCount(Pumping_Right, Color.parseColor("#5D5D5D"));
		altColors.setCount(Pumping_Both, Color.parseColor("#656565"));
		altColors.setCount(Feeding_Mothermilk, Color.parseColor("#ff330000"));
		altColors.setCount(Feeding_Water, Color.parseColor("#ff330000"));
		altColors.setCount(Feeding_Formula, Color.parseColor("#ff330000"));
		
		presets = new ArrayList<EventCounts>();
		presets.add(ThemeColors.defaultScheme());
		
		EventCounts colors = new EventCounts();
		colors.setCount(Nursing_Left, Color.parseColor("#ffdb4537"));
		colors.setCount(Nursing_Right, Color.parseColor("#ffffc107"));
		colors.setCount(Feeding_Food, Color.parseColor("#ffff9800"));
		colors.setCount(Feeding_Formula, Color.parseColor("#ffff9ff0"));
		colors.setCount(Feeding_Mothermilk, Color.parseColor("#FFFFE100"));
		colors.setCount(Feeding_Water, Color.parseColor("#ffff98ff"));
		colors.setCount(Sleeping, Color.parseColor("#ff9c26b0"));
		colors.setCount(Crying, Color.parseColor("#ff4325a0"));
		colors.setCount(Pumping_Left, Color.parseColor("#ff4caf50"));
		colors.setCount(Pumping_Right, Color.parseColor("#ff8bc34a"));
		colors.setCount(Pumping_Both, Color.parseColor("#ff00bcd4"));
		presets.add(colors);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private void addPresetView(List<View> list, ViewGroup parent, int index)
	{
		// The click listener captures this exact preset object, so a tap selects it and no other.
		final EventCounts counts = presets.get(index);
		
		// Create view
		View preset = ThemeManager.getInstance().inflateLayout(R.layout.part_color_view, parent, false);
		
		// Create icon
		ImageView camView = (ImageView) preset.findViewById(R.id.IconView);
		final int radius = 42;
		IconRenderer.drawPieChart(false, camView, "", counts, radius);
		
		// Select this color preset
		camView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Every type's color is written under its label key as soon as the tile is tapped,
				// not only when onDetach runs.
				for (EntryType type : EventCounts.getAllTypes())
				{
					String label = EventCounts.getLabel(type);
					ThemeColors.getInstance().setColorPref(label, counts.getCount(type));
				}
				
				// Assigning the preset object itself guarantees that sameCountsAs matches at least
				// this tile; the preview is redrawn before the highlight.
				selectedColors = counts;
				updatePreview();
				highlightSelection();
			}
		});
		
		// Add view
		parent.addView(preset);
		list.add(preset);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	/*
	 * Populate DefaulColorPanel
	 */
	private void populatePanel()
	{
		// Presets are built once per instance; later calls reuse them and rebuild only the views.
		if (presets == null)
		{
			buildPresets();
		}
		
		// Create presets
		ViewGroup parent = (ViewGroup) view.findViewById(R.id.DefaulColorPanel);
		// Clearing both the container and presetViews before re-adding keeps their indices aligned
		// with presets across repeated calls.
		parent.removeAllViews();
		presetViews.clear();
		for (int i = 0; i < presets.size(); i++)
		{
			addPresetView(presetViews, parent, i);
		}
		
		// Build custom button
		TextView custom = (TextView) ThemeManager.getInstance().inflateLayout(R.layout.button_color, parent, false);
		String label = getActivity().getString(R.string.label_custom_color);
		// Spaces become line breaks so a label of several words stacks, e.g. "Custom color" shows
		// on two lines.
		label = label.replace(" ", "\n");
		custom.setText(label);
		parent.addView(custom);
		
		// Set background
		BackgroundDrawables.setPressedBackground(custom);
		
		// Custom button listener
		custom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the opened screen returns, onActivityResult reloads selectedColors from
				// preferences.
				OptionsFragmentActivity.startButtonColorOptions(getActivity());
			}
		});
		
		updatePreview();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	/*
	 * Update PreviewView
	 */
	private void updatePreview()
	{
		if (selectedColors == null)
		{
			return;
		}
		
		ImageView iconView = (ImageView) view.findViewById(R.id.PreviewView);
		// When memory is short, a pie chart of the scheme replaces the decoded screenshot and all
		// pixel work is skipped.
		if (!WidgetUtils.hasFreeMemory())
		{
			IconRenderer.drawPieChart(false, iconView, "", selectedColors, 84);
			return;
		}
		
		// The preview is 200 dp wide at a 9:16 aspect; 200 * 16 / 9 = 355.5, truncated to 355 dp
		// for the height before conversion to pixels.
		double size = 200;
		int desiredWidth = WidgetUtils.dpToPx(size);
		int desiredHeight = WidgetUtils.dpToPx((int) (size * 16.0 / 9.0));
		if (desiredWidth <= 0 || desiredHeight <= 0)
		{
			return;
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inScaled = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.example_buttons_de, options);
		// Scaling with filtering off keeps pixel values unblended, which the exact-match
		// replacement below depends on.
		original = Bitmap.createScaledBitmap(original, desiredWidth, desiredHeight, false);
		// One int per pixel, row-major with stride desiredWidth, so pixel (x, y) sits at y *
		// desiredWidth + x.
		final int[] data = new int[desiredWidth * desiredHeight];
		original.getPixels(data, 0, desiredWidth, 0, 0, desiredWidth, desiredHeight);
		
		// Accent colors
		int accentHighlightColor = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_PRIMARY_KEY);
		int accentMainColor = ThemeColors.getInstance().parseColorKey(AppSettings.COLOR_ACCENT_KEY);
		int accentBackgroundColor = Color.argb(255, 120, 120, 120);
		
		// Background colors
		int backgroundHighlightColor = Color.argb(255, 255, 255, 255);
		int backgroundMainColor = Color.argb(255, 155, 155, 155);
		
		// Recolor background
		BitmapRecolorer.recolorAccent(data, desiredWidth, desiredHeight, accentHighlightColor, backgroundMainColor, accentMainColor, accentBackgroundColor);
		
		// Update displayed colors
		for (EntryType type : EventCounts.getAllTypes())
		{
			// Only the Food, Pumping and Sleeping categories have a row region; any other category
			// gets an empty Bounds and its row loop runs zero times.
			Bounds bounds = rowBounds(type);
			final int newRowColor = selectedColors.getCount(type);
			final int oldRowColor = baseColors.getCount(type);
			for (int y = bounds.top; y < bounds.bottom; y++)
			{
				for (int x = bounds.left; x < bounds.right; x++)
				{
					int offset = y * desiredWidth + x;
					final int oldPixelColor = data[offset];
					if (oldPixelColor == oldRowColor)
					{
						data[offset] = newRowColor;
					}
				}
			}
			
			bounds = buttonBounds(type);
			// A button region is matched against altColors but filled with the same new color as
			// that type's row.
			final int oldButtonColor = altColors.getCount(type);
			for (int y = bounds.top; y < bounds.bottom; y++)
			{
				for (int x = bounds.left; x < bounds.right; x++)
				{
					int offset = y * desiredWidth + x;
					final int oldPixelColor = data[offset];
					if (oldPixelColor == oldButtonColor)
					{
						data[offset] = newRowColor;
					}
					else
					{
						data[offset] = backgroundHighlightColor;
					}
				}
			}
		}
		
		// Apply image
		original.setPixels(data, 0, desiredWidth, 0, 0, desiredWidth, desiredHeight);
		iconView.setImageBitmap(original);
		iconView.forceLayout();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private void loadSelectedColors()
	{
		selectedColors = new EventCounts();
		for (EntryType type : EventCounts.getAllTypes())
		{
			String key = EventCounts.getLabel(type);
			selectedColors.setCount(type, ThemeColors.getInstance().parseColorKey(key));
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	private Bounds rowBounds(EntryType type)
	{
		// Rows are chosen by category, so all types of one category share a region; each region is
		// 24 dp wide and 25 dp tall.
		if (type.getCategory() == EntryCategory.Food)
		{
			return new Bounds(8, 32, 105, 130);
		}
		else if (type.getCategory() == EntryCategory.Pumping)
		{
			return new Bounds(8, 32, 155, 180);
		}
		else if (type.getCategory() == EntryCategory.Sleeping)
		{
			return new Bounds(8, 32, 200, 225);
		}
		return new Bounds(0, 0, 0, 0);
	}
	
	private Bounds buttonBounds(EntryType type)
	{
		// Buttons are chosen per type on a grid of three rows, three buttons in the first two rows
		// and two in the last, each row 30 or 31 dp tall.
		if (type == EntryType.Nursing_Left)
		{
			return new Bounds(2, 67, 237, 267);
		}
		else if (type == EntryType.Nursing_Right)
		{
			return new Bounds(67, 132, 237, 267);
		}
		else if (type == EntryType.Feeding_Food)
		{
			return new Bounds(132, 200, 237, 267);
		}
		else if (type == EntryType.Pumping_Left)
		{
			return new Bounds(2, 67, 267, 298);
		}
		else if (type == EntryType.Pumping_Right)
		{
			return new Bounds(67, 132, 267, 298);
		}
		else if (type == EntryType.Pumping_Both)
		{
			return new Bounds(132, 200, 267, 298);
		}
		else if (type == EntryType.Sleeping)
		{
			return new Bounds(2, 100, 298, 328);
		}
		else if (type == EntryType.Crying)
		{
			return new Bounds(100, 200, 298, 328);
		}
		// Every type not matched above, such as Feeding_Water, gets an empty region.
		return new Bounds(0, 0, 0, 0);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	/*
	 * Highlight selection
	 */
	private void highlightSelection()
	{
		// Each tile whose scheme equals selectedColors gets the theme's selected-item color and
		// all others become transparent, so two presets with identical colors would both be
		// highlighted.
		int transparent = MyApplication.getAppContext().getResources().getColor(R.color.Background_Transparent);
		int color = WidgetUtils.resolveThemeColor(R.attr.Color_Selected_Item, getActivity());
		
		// Requires populatePanel to have filled presetViews first, since presetViews.get(i) is
		// read for every preset index.
		for (int i = 0; i < presets.size(); i++)
		{
			EventCounts current = presets.get(i);
			
			View iconView = presetViews.get(i).findViewById(R.id.IconView);
			View mainView = presetViews.get(i).findViewById(R.id.MainView);
			
			if (current.sameCountsAs(selectedColors))
			{
				mainView.setBackgroundColor(color);
			}
			else
			{
				mainView.setBackgroundColor(transparent);
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// Override
	//
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any returning activity causes a reload from preferences, which picks up colors changed
		// on the custom-color screen; request and result codes are not checked.
		loadSelectedColors();
		updatePreview();
		highlightSelection();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Order matters: the selection is loaded first, then populatePanel builds the tiles and
		// draws the preview, and only then can highlightSelection walk presetViews.
		view = inflater.inflate(R.layout.page_option_select_color_buttons, container, false);
		
		// A selection this instance already holds is kept when the view is rebuilt rather than
		// read again from preferences.
		if (selectedColors == null)
		{
			loadSelectedColors();
		}
		
		populatePanel();
		
		highlightSelection();
		
		return view;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// Save color changes
		if (selectedColors != null)
		{
			// Each type's color is written back under its label key, and ThemeColors is refreshed
			// once after all writes.
			for (EntryType type : EventCounts.getAllTypes())
			{
				String label = EventCounts.getLabel(type);
				ThemeColors.getInstance().setColorPref(label, selectedColors.getCount(type));
			}
			
			ThemeColors.getInstance().refresh();
		}
	}
}
