/*
 * Creates the view of a day card and wraps it as a RecyclerView holder. createView inflates the
 * card through the theme manager and, for a single kind, adds that kind's summary row.
 * createRowView builds such a row for any kind and can also be called later. The holder keeps no
 * state besides its view.
 */
package app.dayview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.entry.EntryCategory;
import app.icon.ThemeManager;

import fensano.application.nursing.R;

import java.util.Date;

/**
 * One day card of the overview: the date on top, below it one summary row for the kind (for
 * Undefined, the rows of every kind are added when the card is bound) and the day's entries.
 */
public class DayViewHolder extends RecyclerView.ViewHolder {

    public DayViewHolder(View itemView, EntryCategory type) {
        // The kind is not kept here; createView alone decides the card's layout.
        super(itemView);
    }

    public static View createView(ViewGroup parent, EntryCategory type) {
        ViewGroup card = (ViewGroup) ThemeManager.getInstance().inflateLayout(R.layout.listitem_day_card, parent, false);
        // Undefined cards get no row here, so that rows for each kind can be added later with
        // createRowView.
        if (type != EntryCategory.Undefined) {
            ((ViewGroup) card.findViewById(R.id.SummationPanel)).addView(createRowView(parent.getContext(), type));
        }
        return card;
    }

    /**
     * The summary row of one kind; its totals panel carries the kind as tag, so that only the
     * kind's totals are listed there.
     */
    public static ViewGroup createRowView(Context context, EntryCategory type) {
        // The row is inflated without a parent, so its layout parameters are set by hand to fill
        // the width.
        ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.part_day_summary, null, false);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.findViewById(R.id.SumPanel4).setTag(type);
        return row;
    }

    /**
     * The adapter fills the card; the holder keeps nothing of the day.
     */
    public void bind(Date date) {
    }

    public ViewGroup getView() {
        return (ViewGroup) itemView;
    }
}
