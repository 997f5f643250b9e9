/*
 * Shared helpers for home-screen widget RemoteViews and diary list rows. They show and hide views
 * and set texts in the theme's primary text color. They bind a profile's name, age, picture and
 * split name characters, and pick button backgrounds from the theme's button style. They map entry
 * types to color keys, default colors and labels, and build the list row for one position through
 * a BaseEntryRenderer. Many helpers read application-wide singletons such as the application
 * context, ThemeManager, DataHub, SessionManager and SelectionManager, so their output follows the
 * current theme, profile and selection, not only their arguments.
 */
package app.format;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;

import app.diary.list.BaseEntryRenderer;
import app.diary.list.ViewFactory;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.EntryViewHolder;
import app.entry.Picture;
import app.entry.RunningEntry;
import app.icon.BackgroundDrawables;
import app.icon.IconRenderer;
import app.icon.ThemeManager;
import app.selection.SelectionManager;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.ui.ThemeColors;
import app.data.SessionEntry;
import app.data.FoodEntry;
import app.data.PumpingSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WidgetUtils {
    // ===== ID Handling =====
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * Both formats take the default locale when the class loads, so the month is that locale's
     * short month name; they are static and shared by every bindDateView call.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    public static boolean isSupported() {
        return true;
    }

    // ===== UI Setup & View Utilities =====
    public static void showViews(View... views) {
        // Null views are skipped, so callers can pass views a layout may not contain; the other
        // three show and hide helpers below work the same way.
        for (View v : views) {
            if (v != null) v.setVisibility(View.VISIBLE);
        }
    }
    public static void hideViews(View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(View.GONE);
        }
    }
    public static void showViewList(List<View> views) {
        for (View v : views) {
            if (v!= null) v.setVisibility(View.VISIBLE);
        }
    }
    public static void hideViewList(List<View> views) {
        for (View v: views) {
            if (v!=null) v.setVisibility(View.GONE);
        }
    }

    /**
     * Runtime reports bytes; dividing by 1024 twice gives megabytes.
     */
    public static float getMaxMemoryMb() {
        return (float)Runtime.getRuntime().maxMemory() / (1024f * 1024f);
    }

    /**
     * Free space is the maximum heap minus the heap already claimed, so unused room inside the
     * claimed heap is not counted. A 256 MB maximum with 200 MB claimed gives 56, which passes the
     * 40 MB check in hasFreeMemory.
     */
    public static float getFreeMemoryMb() {
        float totalMb = (float)Runtime.getRuntime().totalMemory() / (1024f * 1024f);
        return getMaxMemoryMb() - totalMb;
    }

    /**
     * More than 40 MB of unclaimed heap counts as enough.
     */
    public static boolean hasFreeMemory() { return getFreeMemoryMb() > 40; }
    /**
     * The screen counts as on when any display is in a state other than STATE_OFF, so doze states
     * count as on. With no displays it returns false.
     */
    public static boolean isScreenOn() {
        Context context = MyApplication.getAppContext();
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                return true;
            }
        }
        return false;
    }

    // ===== Text & Style Setter =====
    public static void setTextAndColor(RemoteViews remoteViews, int resId, String input, boolean widgetStyle) {
        remoteViews.setTextViewText(resId, input);
        if (widgetStyle) {
            remoteViews.setTextColor(resId, getTextColorPrimary());
        }
    }

    public static void applyTextColor(RemoteViews remoteViews, int resId) {
        remoteViews.setTextColor(resId, getTextColorPrimary());
    }

    public static void setStyledText(RemoteViews remoteViews, int resId, SpannableStringBuilder sb, boolean applyColor){
        remoteViews.setTextViewText(resId, sb);
        if (applyColor) {
            remoteViews.setTextColor(resId, getTextColorPrimary());
        }
    }

    /**
     * Night mode picks the dark-theme primary text color, otherwise the light one. The result is a
     * resolved color value, not a resource id.
     */
    public static int getTextColorPrimary(){
        ThemeManager themeManager = ThemeManager.getInstance();
        if (themeManager.isNightMode()) {
            return MyApplication.getAppContext().getColor(R.color.TextColor_Primary_Dark);
        } else {
            return MyApplication.getAppContext().getColor(R.color.TextColor_Primary_Light);
        }
    }

    /**
     * The third argument is set as the text, and the primary text color is always applied.
     */
    public static void setText2(RemoteViews remoteViews, int resId, String color) {
        setTextAndColor(remoteViews, resId,color, true);
    }

    /**
     * Fills a date header row with the month and year text and the day of month drawn into the
     * icon in that month's color. It also shows the active profile's age at the given date, or
     * hides the age view when no profile or birth date is found. With an entry and group editing,
     * a selected entry shows the check box in place of the icon, and a click on either view
     * toggles the entry's selection.
     */
    public static void bindDateView(Entry entry, Date date, View rootView, boolean withGroupEdit) {
        String month = monthFormat.format(date);
        String year = yearFormat.format(date);

        TextView monthView = rootView.findViewById(R.id.DateTextViewMonth);
        TextView yearView = rootView.findViewById(R.id.DateTextViewYear);
        monthView.setText(month);
        yearView.setText(year);

        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.Icon);
        // Calendar.MONTH is zero-based (January is 0), which matches the 0 to 11 cases of
        // getMonthColor.
        IconRenderer.showSingleText(true, iconView, Integer.toString( calDate.get(Calendar.DAY_OF_MONTH)), getMonthColor(rootView.getResources(), calDate.get(Calendar.MONTH)));

        TextView ageView = rootView.findViewById(R.id.AgeView);
        long id = SessionManager.getInstance().getProfileId();
        Picture profile = null;
        // Only non-negative profile ids are looked up; a negative id leaves profile null, which
        // hides the age.
        if (id > -1) {
            profile = DataHub.getInstance().getProfileStore().getProfile(id);
        }
        if (profile!=null && profile.getDate() !=null) {
            String ageString = new AgeFormatter().format(profile.getDate(),date);
            ageView.setText(ageString);
        } else {
            ageView.setVisibility(View.GONE);
        }
        if (entry!=null && withGroupEdit) {
            ImageView checkBoxView = (ImageView) rootView.findViewById(R.id.SelectedIcon);
            IconRenderer.setDefaultBackground(checkBoxView);
            if (SelectionManager.getInstance().isSelected(entry)) {
                iconView.setVisibility(View.GONE);
                checkBoxView.setVisibility(View.VISIBLE);
            }
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionManager.getInstance().toggleSelection(entry);
                }
            });
            checkBoxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionManager.getInstance().toggleSelection(entry);
                }
            });
        }
    }

    /**
     * A null name returns before any view is touched, picture and name panel included. A blank
     * name hides the name and age rows; otherwise the age runs from the birth date to now, or is
     * set empty when there is no birth date. A missing bitmap falls back to the notification icon,
     * whose drawable must be a BitmapDrawable for the cast.
     */
    public static void bindProfile(RemoteViews remoteViews, Picture profile, boolean widgetStyle) {
        String name = profile.getName();
        if (name==null) {
            return;
        }
        name = name.trim();
        if (name.isEmpty()) {
            remoteViews.setViewVisibility(R.id.ProfileName, View.GONE);
            remoteViews.setViewVisibility(R.id.Age, View.GONE);
        } else {
            WidgetUtils.setTextAndColor(remoteViews, R.id.ProfileName, name, widgetStyle);
            remoteViews.setViewVisibility(R.id.ProfileName, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.Age, View.VISIBLE);
            String ageString = "";
            if (profile.getDate() != null) {
                Date nowDate = new Date();
                ageString = new AgeFormatter().format(profile.getDate(), nowDate);
            }
            WidgetUtils.setTextAndColor(remoteViews, R.id.Age, ageString, widgetStyle);
        }
        Bitmap bitmap = profile.getBitmap();
        if (bitmap!=null) remoteViews.setImageViewBitmap(R.id.ProfileImageView, bitmap);
        else {
            Context context = MyApplication.getAppContext();
            BitmapDrawable unknownDrawable =(BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_nursing_notification);
            remoteViews.setImageViewBitmap(R.id.ProfileImageView, unknownDrawable.getBitmap());
        }

        setNameCharacters(remoteViews,profile, widgetStyle);
    }

    // Splits the profile's characters into four parts, one per name panel cell
    public static void setNameCharacters(RemoteViews remoteViews, Picture profile, boolean widgetStyle){
        // The name panel is shown only when at least two profiles exist. With fewer it is hidden
        // and the cells keep whatever text they had.
        if(DataHub.getInstance().getProfileStore().getProfiles().size() < 2){
            remoteViews.setViewVisibility(R.id.NamePanel, View.GONE);
            return;
        } else {
            remoteViews.setViewVisibility(R.id.NamePanel, View.VISIBLE);
        }

       String characters =  profile.getShortName();
       // Each cell gets length/4 + 1 characters and the last filled cell takes what is left:
       // "ABCDEFG" gives 2 per cell, so "AB", "CD", "EF", then 7 - 6 = 1 character, "G".
       int numLetters = characters.length() / 4 + 1;
        for (int i = 0; i < 4; i++) {
            int curLetters = numLetters;
            if ((i * numLetters + curLetters) > characters.length()) {
                int startIndex = i * numLetters;
                curLetters = (characters.length() - startIndex);
            }
            String subCharacters = "";
            // A short name can make curLetters negative. For "AB" (1 per cell) the third cell gets
            // 2 - 2 = 0 characters and the fourth 2 - 3 = -1. This check turns the negative count
            // into an empty string instead of a substring call with bad bounds.
            if (curLetters >=0) {
                subCharacters = characters.substring(i * numLetters, i * numLetters + curLetters);
            }
            if (i==0) {
                setText2(remoteViews, R.id.Char1, subCharacters);
            }

            if (i==1) {
                setText2(remoteViews, R.id.Char2, subCharacters);
            }

            if (i==2) {
                setText2(remoteViews, R.id.Char3, subCharacters);
            }

            if (i==3) {
                setText2(remoteViews, R.id.Char4, subCharacters);
            }
        }
    }

    // ===== Color Styling =====
    public static void applyButtonColor(View view, Resources resources, int colorResId, boolean highlightLight, boolean highlightMinimal) {
        Context context = view.getContext();
        int resolvedColor;
        if (highlightLight)
            resolvedColor = resolveThemeColor(colorResId, context);
        else
            resolvedColor = resources.getColor(colorResId);

        applyColorTint(view, resources, resolvedColor, highlightLight, highlightMinimal, true);
    }

    /**
     * The third parameter receives a color value, and the button style picks one of four looks.
     * Style NONE, or COLORED with minimal, sets both flags and gives a dark-text button in that
     * color. COLORED alone gives a dark-text button in the function button color. OPTION_TWO, or
     * any other style with minimal, gives a plain button in that color. Any other style without
     * minimal gives a plain button in the function button color.
     */
    public static void applyColorTint(View view, Resources resources, int colorResId, boolean lightUintResource, boolean useMinimalStyle, boolean hasBorder) {
        ThemeManager themeManager = ThemeManager.getInstance();
        int buttonStyle = themeManager.getButtonStyle();
        boolean applyStroke = useMinimalStyle || (buttonStyle == AppSettings.STYLE_NONE || buttonStyle == AppSettings.OPTION_TWO);

        boolean applyBackground = (buttonStyle == AppSettings.STYLE_COLORED || buttonStyle == AppSettings.STYLE_NONE);
        if (applyBackground && applyStroke) {
            BackgroundDrawables.setDarkTextButton(view, colorResId);
        } else if (applyBackground) {
            BackgroundDrawables.setDarkTextButton(view,resources.getColor(R.color.Color_Function_Button));
        } else if (applyStroke){
            BackgroundDrawables.setButtonBackground(view, colorResId);
        } else {
            BackgroundDrawables.setButtonBackground(view,resources.getColor(R.color.Color_Function_Button));
        }
    }

    /**
     * Passes minimal as false, so under the COLORED style the entry's own color gives way to the
     * function button color.
     */
    public static void applyEntryColor(View view, Resources resources, EntryType entryType) {
        int entryColor = ThemeColors.getInstance().getColor(entryType);
        applyColorTint(view, resources, entryColor, false, false, true);
    }

    /**
     * Types without a color key, such as CompositeRunning, get an empty string.
     */
    public static String getEntryTypeKey(EntryType entryType) {
        if (entryType == EntryType.Nursing_Left) {
            return AppSettings.COLOR_NURSING_LEFT_KEY;
        } else if (entryType == EntryType.Nursing_Right) {
            return AppSettings.COLOR_NURSING_RIGHT_KEY;
        } else if (entryType == EntryType.Feeding_Food) {
            return AppSettings.COLOR_FEEDING_KEY;
        } else if (entryType == EntryType.Pumping_Left) {
            return AppSettings.COLOR_PUMPING_LEFT_KEY;
        } else if (entryType == EntryType.Pumping_Right) {
            return AppSettings.COLOR_PUMPING_RIGHT_KEY;
        } else if (entryType == EntryType.Pumping_Both) {
            return AppSettings.COLOR_PUMPING_BOTH_KEY;
        } else if (entryType == EntryType.Sleeping) {
            return AppSettings.COLOR_SLEEPING_KEY;
        } else if (entryType == EntryType.Crying) {
            return AppSettings.COLOR_CRYING_KEY;
        } else if (entryType == EntryType.Feeding_Water) {
            return  AppSettings.COLOR_FEEDING_WATER_KEY;
        } else if (entryType == EntryType.Feeding_Formula) {
            return AppSettings.COLOR_FEEDING_FORMULA_KEY;
        } else if (entryType == EntryType.Feeding_Mothermilk) {
            return AppSettings.COLOR_FEEDING_MOTHERMILK_KEY;
        } else
            return "";
    }

    /**
     * Any type not listed, such as CompositeRunning, falls back to the function button color.
     */
    public static int getDefaultEntryColor(EntryType entryType) {
        Resources resources = MyApplication.getAppContext().getResources();
        if (entryType == EntryType.Nursing_Left) {
            return resources.getColor(R.color.Color_Default_Nursing_Left);
        } else if (entryType == EntryType.Nursing_Right) {
            return resources.getColor(R.color.Color_Default_Nursing_Right);
        } else if (entryType == EntryType.Feeding_Food) {
            return resources.getColor(R.color.Color_Default_Feeding_Food);
        } else if (entryType == EntryType.Feeding_Formula) {
            return resources.getColor(R.color.Color_Default_Feeding_Formula);
        } else if (entryType == EntryType.Feeding_Mothermilk) {
            return resources.getColor(R.color.Color_Default_Feeding_Mothermilk);
        } else if (entryType == EntryType.Feeding_Water) {
            return resources.getColor(R.color.Color_Default_Feeding_Water);
        } else if (entryType == EntryType.Pumping_Left) {
            return resources.getColor(R.color.Color_Default_Pumping_Left);
        } else if (entryType == EntryType.Pumping_Right) {
            return resources.getColor(R.color.Color_Default_Pumping_Right);
        } else if (entryType == EntryType.Pumping_Both) {
            return resources.getColor(R.color.Color_Default_Pumping_Both);
        } else if (entryType == EntryType.Sleeping) {
            return resources.getColor(R.color.Color_Default_Sleeping);
        } else if (entryType == EntryType.Crying) {
            return resources.getColor(R.color.Color_Default_Crying);
        }
        return resources.getColor(R.color.Color_Function_Button);
    }

    /**
     * References are followed to their final value (resolveRefs is true), and the data field of
     * the result is returned as the color.
     */
    public static int resolveThemeColor(int attrResId, Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Any month outside 0 to 11 falls back to the January color.
     */
    private static int getMonthColor(Resources resources, int month) {
        switch (month) {
            case 0:
                return resources.getColor(R.color.Color_Month_0);
            case 1:
                return resources.getColor(R.color.Color_Month_1);
            case 2:
                return resources.getColor(R.color.Color_Month_2);
            case 3:
                return resources.getColor(R.color.Color_Month_3);
            case 4:
                return resources.getColor(R.color.Color_Month_4);
            case 5:
                return resources.getColor(R.color.Color_Month_5);
            case 6:
                return resources.getColor(R.color.Color_Month_6);
            case 7:
                return resources.getColor(R.color.Color_Month_7);
            case 8:
                return resources.getColor(R.color.Color_Month_8);
            case 9:
                return resources.getColor(R.color.Color_Month_9);
            case 10:
                return resources.getColor(R.color.Color_Month_10);
            case 11:
                return resources.getColor(R.color.Color_Month_11);
        }

        return resources.getColor(R.color.Color_Month_0);
    }

    /**
     * The TypedArray is recycled before returning so the pooled array can be reused; only the
     * drawable is kept.
     */
    public static Drawable getThemeDrawable(Context context, int attrResId) {
        int[] attrs = { attrResId };
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }
    /**
     * A null entry or a missing first time stands for the current moment, so comparing a null
     * previous element with an entry from today returns true. Only the day-of-year numbers of the
     * two dates are compared.
     */
    public static boolean isSameDay(CompositeEntry entry1, CompositeEntry entry2) {
        Date date1 = new Date();
        if (entry1 != null  && entry1.getFirstTime() != null) date1 = entry1.getFirstTime();
        Date date2 = new Date();
        if (entry2 != null  && entry2.getFirstTime() != null) date2 = entry2.getFirstTime();

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        int dayOfYear1 = calendar1.get(Calendar.DAY_OF_YEAR);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        int dayOfYear2 = calendar2.get(Calendar.DAY_OF_YEAR);

        return dayOfYear1 == dayOfYear2;
    }

    /**
     * Running composite entries get a food, pumping or general row according to their session
     * type, tinted with the dim divider color and returned at once. Other entries get an outer row
     * with first and last flags. The row has a date header when includeHead is set and the day
     * differs from the previous row's, and middle content when includeMiddle is set and the entry
     * is unlocked. The Boolean flags are unboxed, so they must not be null.
     */
    public static EntryViewHolder createItemView(BaseEntryRenderer entryFactory, List<CompositeEntry> entries, CompositeEntry parent, int position,
                                                 ViewGroup parentView, boolean parentHeadline, String label, String labelNeg, EntryType linkPumping,
                                                 Boolean includeRunning, Boolean includeHead, Boolean includeMiddle) {
        CompositeEntry entry = entries.get(position);
        CompositeEntry nextElement = null, previousElement = null;
        EntryViewHolder holder;

        // The next element is looked up only with includeRunning and only when a later row exists;
        // the last row gets null.
        if (includeRunning && position < entries.size()-1) {
            nextElement = entries.get(position + 1);
        }

        if (position > 0) {
            previousElement = entries.get(position - 1);
        }

        if (entry.getType() == EntryType.CompositeRunning) {
            SessionEntry runningEntry = ((RunningEntry) entry).getSession();
            if (runningEntry instanceof FoodEntry) {
                FoodEntry foodEntry = (FoodEntry) runningEntry;
                holder = entryFactory.createGeneralRow(parentView, nextElement, label,labelNeg, entry.getFirstTime(), foodEntry.getBreastType(), foodEntry.getUnit(), foodEntry.getName(), foodEntry.getAmount());
            } else if (runningEntry instanceof PumpingSession) {
                PumpingSession pumpingEntry = (PumpingSession) runningEntry;
                // createPumpingHolder needs the ViewFactory subtype of the renderer, so a pumping
                // session with another renderer type fails this cast.
                holder = ((ViewFactory)entryFactory).createPumpingHolder(parentView, nextElement, pumpingEntry);
            } else {
                holder = entryFactory.createGeneralRow(parentView, nextElement, label, labelNeg, runningEntry.getTime(), runningEntry.getBreastType(), "", "",0);
            }
            holder.getRootView().setBackgroundColor(ThemeColors.getInstance().getDimDividerColor());
            return holder;
        }

        // At position 0 the previous element is null, which isSameDay reads as now, so the first
        // row gets a header unless its entry falls on today's day of year.
        holder = entryFactory.createOuterRow(parentView, entry, nextElement, parent, parentHeadline, position == 0, position == entries.size() - 1,
                includeHead && !isSameDay(entry, previousElement), includeMiddle && !entry.isLocked());

        if (!includeRunning) {
            return holder;
        }

        if (linkPumping != null && !entry.isLocked()) {
            // child is null when no later entry matches or when this entry does not match itself;
            // bindDiffSide receives it as is.
            Entry child = findNextMatching(entries, entry, position, linkPumping);
            entryFactory.bindDiffSide(holder.getRootView(), entry, child, parent, position == 0, position == entries.size() - 1, R.id.OuterDiffViewSumLeft);
        }

        return holder;
    }

    public static int buildId(int instanceId, long viewId){
        // The id is built by joining the digit 1, the instance id and the view id as text, so
        // instance 5 and view 23 give 1523; the same pair gets the same id in every process. It is
        // read as a long and kept positive, so a large view id cannot overflow the parse.
        String concat = "1" + instanceId + viewId;
        // The mask keeps the low 31 bits of the parsed number, so 1523 stays 1523 while values
        // above Integer.MAX_VALUE wrap into that range.
        return (int) (Long.parseLong(concat) & Integer.MAX_VALUE);
    }

    /**
     * Pumping left and right reuse the nursing left and right labels; Pumping_Both and unlisted
     * types get a single space.
     */
    public static String getEntryLabel(EntryType entryType) {
        Resources resources = MyApplication.getAppContext().getResources();
        if (entryType == EntryType.Nursing_Left) {
            return resources.getString(R.string.label_left);
        } else if (entryType == EntryType.Nursing_Right) {
            return resources.getString(R.string.label_right);
        } else if (entryType == EntryType.Feeding_Food) {
            return resources.getString(R.string.label_food);
        } else if (entryType == EntryType.Pumping_Left) {
            return resources.getString(R.string.label_left);
        } else if (entryType == EntryType.Pumping_Right) {
            return resources.getString(R.string.label_right);
        } else if (entryType == EntryType.Sleeping) {
            return resources.getString(R.string.label_sleeping);
        } else if (entryType == EntryType.Crying) {
            return resources.getString(R.string.label_crying);
        } else if (entryType == EntryType.Feeding_Water) {
            return resources.getString(R.string.label_water);
        } else if (entryType == EntryType.Feeding_Formula) {
            return resources.getString(R.string.label_formula);
        } else if (entryType == EntryType.Feeding_Mothermilk) {
            return resources.getString(R.string.label_mothermilk);
        }

        return " ";
    }

    /**
     * Unlisted types get " " from getEntryLabel, so their initial is a space.
     */
    public static String getEntryInitial(EntryType entryType) {
        String entryLabel = getEntryLabel(entryType);
        return entryLabel.substring(0, 1);
    }

    // Finds the next entry after index that has the given type or is running
    private static Entry findNextMatching(List<CompositeEntry> entries, Entry target, int index, EntryType entryType) {
        Entry nextEntry = null;
        if (target.hasType(entryType) || target.getType() == EntryType.CompositeRunning) {
            for (int i = index + 1; i < entries.size(); i++) {
                CompositeEntry check = entries.get(i);
                if (check.hasType(entryType) || check.getType() == EntryType.CompositeRunning) {
                    nextEntry = check;
                    break;
                }
            }
        }
        return nextEntry;
    }

    // ===== Util =====
    public static int getDefaultStoppedChannelType() {
        // With three or more profiles, stopped notifications are hidden (type 2) by default;
        // otherwise they go to the status bar channel (type 1).
        if (DataHub.getInstance().getProfiles().size() > 2) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Running notifications default to type 0 whatever the profile count.
     */
    public static int getDefaultRunningChannelType(){
        return 0;
    }

    /**
     * The product is truncated, not rounded: 14 dp at density 2.625 is 36.75 and becomes 36 px.
     */
    public static int dpToPx(double dp) {
        double density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
