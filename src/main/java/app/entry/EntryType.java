/*
 * Enumerates entry kinds, each with a numeric code and a category. fromCode maps a number back to
 * its constant, and getCompositeType picks the grouping type a single entry belongs under. The
 * label methods read localized strings from the application's resources, so they need the
 * application context to exist. The predicates sort types by side and feeding kind.
 */
package app.entry;

import android.content.res.Resources;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

/**
 * Codes run from 0 to 21 in declaration order; changing one changes what fromCode returns for that
 * number.
 */
public enum EntryType {
    Nursing_Left(0, EntryCategory.Food),
    Nursing_Right(1, EntryCategory.Food),
    Feeding_Food(2, EntryCategory.Food),
    Sleeping(3, EntryCategory.Sleeping),
    Crying(4, EntryCategory.Sleeping),
    CompositeFood(5, EntryCategory.Food),
    CompositeSleeping(6, EntryCategory.Sleeping),
    Undefined(7, EntryCategory.Undefined),
    CompositeRunning(8, EntryCategory.Undefined),
    Pumping_Left(9, EntryCategory.Pumping),
    Pumping_Right(10, EntryCategory.Pumping),
    Pumping_Both(11, EntryCategory.Pumping),
    CompositePumping(12, EntryCategory.Pumping),
    Event(13, EntryCategory.Event),
    CompositeEvent(14, EntryCategory.Event),
    Measurement(15, EntryCategory.Measurement),
    CompositeMeasurement(16, EntryCategory.Measurement),
    Feeding_Mothermilk(17, EntryCategory.Food),
    Feeding_Water(18, EntryCategory.Food),
    Feeding_Formula(19, EntryCategory.Food),
    Temperature(20, EntryCategory.Temperature),
    CompositeTemperature(21, EntryCategory.Temperature);

    private final int code;
    private final EntryCategory category;

    EntryType(int code, EntryCategory category) {
        this.code = code;
        this.category = category;
    }

    /**
     * Scans every constant; an unknown code such as 99 returns null, so callers must handle that.
     */
    public static EntryType fromCode(int code) {
        for (EntryType type: EntryType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return null;
    }

    private boolean isPumping() {
        return this == Pumping_Both || this == Pumping_Left || this == Pumping_Right;
    }

    /**
     * Checks run top to bottom and the first match wins. Nursing_Right and Feeding_Water both give
     * CompositeFood, and Temperature gives CompositeTemperature. The composite types themselves
     * and Undefined fall through to Undefined.
     */
    public EntryType getCompositeType() {
        if (isNursing() || isFeeding()) {
            return EntryType.CompositeFood;
        } else if (isPumping()) {
            return EntryType.CompositePumping;
        } else if (isPumping()) {
            return EntryType.CompositeEvent;
        } else if (this == Measurement) {
            return EntryType.CompositeMeasurement;
        } else if (this == Sleeping || this == Crying) {
            return EntryType.CompositeSleeping;
        } else if(this == Temperature) {
            return CompositeTemperature;
        } else if (this == Event) {
            return EntryType.CompositeEvent;
        } else {
            return EntryType.Undefined;
        }
    }

    /**
     * Only the four feeding kinds have a label. Every other type gets an empty string, which
     * getDisplayName treats as the signal to fall back.
     */
    public String getLabel() {
        Resources res = MyApplication.getAppContext().getResources();

        if (this == Feeding_Food) {
            return res.getString(R.string.label_food);
        } else if (this == Feeding_Water) {
            return res.getString(R.string.label_water);
        } else if (this == Feeding_Formula) {
            return res.getString(R.string.label_formula);
        } else if (this == Feeding_Mothermilk) {
            return res.getString(R.string.label_mothermilk);
        } else {
            return "";
        }
    }

    /**
     * Pumping_Both and all types without a side get an empty string.
     */
    public String getSideLabel() {
        if (this == Nursing_Left || this == Pumping_Left) {
            return MyApplication.getAppContext().getResources().getString(R.string.label_left);
        } else if (this == Nursing_Right || this == Pumping_Right) {
            return MyApplication.getAppContext().getResources().getString(R.string.label_right);
        }

        return "";
    }


    public EntryCategory getCategory() {
        return category;
    }

    /**
     * When getLabel is empty, nursing types use the application name string and single-side
     * pumping uses the pumping label. Pumping_Both and all other types end up empty.
     */
    public String getDisplayName() {
        String label = getLabel();

        if (!label.isEmpty()) {
            return label;
        }

        Resources res = MyApplication.getAppContext().getResources();

        if (isNursing()) {
            return res.getString(R.string.app_name);
        } else if (this == Pumping_Right || this == Pumping_Left) {
            return res.getString(R.string.label_pumping);
        }

        return "";
    }

    public int getCode() {
        return code;
    }

    public boolean isFeedingLiquid() {
        return this == Feeding_Water || this == Feeding_Formula || this == Feeding_Mothermilk;
    }

    /**
     * Compares codes rather than constants. Only CompositeFood, CompositeSleeping and
     * CompositePumping count here, so CompositeEvent returns false.
     */
    public boolean isComposite() {
        return code == CompositeFood.getCode() || code == CompositeSleeping.getCode() || code == CompositePumping.getCode();
    }

    public boolean isFeeding() {
        return this == Feeding_Food || this == Feeding_Formula || this == Feeding_Mothermilk || this == Feeding_Water;
    }

    /**
     * This overlaps with isRightSide: Pumping_Both is both a primary side and a right side.
     * Sleeping is primary and Crying is the right side.
     */
    public boolean isPrimarySide() {
        return this == Nursing_Left || this == Sleeping || this == Pumping_Left || this == Pumping_Both;
    }

    public boolean isNursing() {
        return code == Nursing_Left.getCode() || code == Nursing_Right.getCode();
    }

    /**
     * Unlike isPrimarySide, this and isRight cover only the single-side nursing and pumping types.
     */
    public boolean isLeft() {
        return this == Nursing_Left || this == Pumping_Left;
    }

    public boolean isRight() {
        return this == Nursing_Right || this == Pumping_Right;
    }

    public boolean isRightSide() {
        return this == Nursing_Right || this == Crying || this == Pumping_Right || this == Pumping_Both;
    }
}
