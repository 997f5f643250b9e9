/*
 * Edits the FeedingEntry held as the anchor of an EntryTracker. initialize inflates the layout,
 * fills the food and amount texts, and opens the food dialog when no food is chosen yet. Tapping
 * either text opens the matching dialog. On OK, each dialog writes into the entry, looks up or
 * creates items and units in FoodDatabase, runs EntryManager.validateEntry and refreshes the
 * texts. The food dialog chains into the amount dialog when the amount is zero or the feeding type
 * changed. initialize must run first, because every other method reads item, activity and
 * layoutView.
 */
package fensano.application.nursing.activities.edit.controls;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import java.util.List;

import ui.ActivityEvent;
import ui2.AmountUnitDialog;
import ui2.FeedingTypeDialog;

import entry.EntryManager;
import entry.EntryTracker;

import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.entry.FeedingItem;
import app.entry.FeedingUnit;
import app.data.tracking.FoodDatabase;
import app.data.tracking.RepositoryBase;
import app.format.FormatUtils;
import app.format.UnitConverter;
import app.icon.ThemeManager;

public class EditFeedingControl extends LinearLayout {
    /**
     * Its anchor must be a FeedingEntry, since every method casts it without a check.
     */
    private EntryTracker item;
    private Activity activity;
    private View layoutView;
    private final UnitConverter converter = UnitConverter.getInstance();

    public EditFeedingControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateValueText()
    {
        FeedingEntry entry = (FeedingEntry) item.anchor;

        // Trimming makes an amount of 0 with an empty unit name give "0" instead of "0 ", which
        // triggers the placeholder below; "0 ml" does not.
        String value = (FormatUtils.getFullDecimalFormat().format(entry.getDisplayAmount()) + " " + entry.getUnitName()).trim();

        TextView tv = layoutView.findViewById(R.id.ValueTextView);

        // The placeholder is shown in italics to set it apart from a real amount.
        if (value.equals("0")) {

            tv.setText(this.getResources().getString(R.string.label_add_end_date));
            tv.setTypeface(tv.getTypeface(), Typeface.ITALIC);

        }
        else {
            tv.setText(value);
        }

        // Each refresh sets the listener again, replacing the previous one.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showAmountDialog();
            }
        });
    }

    private String getDescriptionString()
    {
        FeedingEntry entry = (FeedingEntry) item.anchor;

        // Mother milk and water show their type label instead of an item name.
        if (item.anchor.getType() == EntryType.Feeding_Mothermilk || item.anchor.getType() == EntryType.Feeding_Water) return entry.getType().getLabel();

        return entry.getItemName();
    }

    private void updateFoodText()
    {
        TextView tv = layoutView.findViewById(R.id.FoodTextView);
        tv.setText(getDescriptionString());

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFoodDialog();
            }
        });
    }

    private void showAmountDialog()
    {
        final FeedingEntry entry = (FeedingEntry) item.anchor;

        final AmountUnitDialog dialog = new AmountUnitDialog(activity, entry.getType(),
                entry.getUnitName(), entry.getItemName(), entry.getDisplayAmount());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog == null || entry == null || dialog.getResult() != ActivityEvent.Ok_Pressed) return;

                double value = dialog.getAmount();

                // Only liquid feeding types have their amount passed through the converter before
                // it is stored.
                if (entry.getType().isFeedingLiquid()) {
                    value = converter.toVolumeUnit(value);
                }
                entry.setAmount(value);

                // Only Feeding_Food stores the chosen unit, and only when the entry already has an
                // item; the unit is fetched or created for that item id.
                if (entry.getType() == EntryType.Feeding_Food) {
                    String unit = dialog.getUnit();

                    if (entry.getFeedingItem() != null) {
                        FeedingUnit feedingUnit = FoodDatabase.getInstance().getOrCreateUnit(entry.getFeedingItem().getItemId(), unit);
                        entry.setFeedingUnit(feedingUnit);
                    }
                }
                // The tracker is validated after every change and before the text is refreshed.
                EntryManager.validateEntry(getContext(), item);

                updateValueText();
            }
        });
        dialog.show();
    }

    private void showFoodDialog()
    {
        final FeedingEntry entry = (FeedingEntry) item.anchor;

        final FeedingTypeDialog dialog = new FeedingTypeDialog(activity, entry.getType(), getDescriptionString());

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog == null || entry == null) return;

                if (dialog.getResult() == ActivityEvent.Ok_Pressed)
                {
                    EntryType type = dialog.getFeedingType();
                    entry.setType(type);

                    // Water and mother milk items are created hidden; every other item is visible.
                    int hidden = RepositoryBase.VISIBLE;
                    if (type == EntryType.Feeding_Water || type == EntryType.Feeding_Mothermilk)
                        hidden = RepositoryBase.HIDDEN;

                    String name = dialog.getSelectedFood();
                    FeedingItem feedingItem = FoodDatabase.getInstance().getOrCreateItem(name, hidden);
                    entry.setFeedingItem(feedingItem);

                    // An empty unit is filled with the item's first known unit; an item without
                    // units leaves it empty.
                    if (entry.getUnitName().trim().isEmpty()) {
                        List<FeedingUnit> units = FoodDatabase.getInstance().getUnitsForItem(feedingItem.getItemId());
                        if (units.size() > 0) {
                            entry.setFeedingUnit(units.get(0));
                        }
                    }

                    EntryManager.validateEntry(getContext(), item);
                    updateFoodText();
                    updateValueText();

                    // Choosing a food while the amount is still 0 leads straight to the amount
                    // dialog.
                    if (entry.getAmount() == 0)
                        showAmountDialog();
                }
                // A type change keeps the current item, ignores Undefined, and always opens the
                // amount dialog.
                if (dialog.getResult() == ActivityEvent.EntryTypeChanged) {
                    EntryType type = dialog.getFeedingType();
                    if (type != EntryType.Undefined) entry.setType(type);
                    EntryManager.validateEntry(getContext(), item);

                    updateFoodText();
                    updateValueText();

                    showAmountDialog();
                }
            }
        });
        dialog.show();
        // The width is set after show so that the dialog fills the screen width and its height
        // wraps the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void initialize(Activity activity, EntryTracker item)
    {
        this.item = item;
        this.activity = activity;

        ThemeManager manager = ThemeManager.getInstance();
        layoutView = manager.inflateLayout(R.layout.page_edit_feeding_control, this, false);

        updateFoodText();
        updateValueText();

        // The texts are filled on the inflated view before it is attached, so it is added already
        // populated.
        addView(layoutView);

        FeedingEntry entry = (FeedingEntry) item.anchor;

        // A missing item or an empty item name prompts the user to pick a food right away.
        if (entry.getFeedingItem() == null || entry.getFeedingItem().getName().isEmpty())
            showFoodDialog(); // no food chosen yet
    }
}
