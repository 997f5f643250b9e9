/*
 * Binds a left/right control that moves an entry between two given types, leftType and rightType.
 * bindSwitch inflates a new layout and replaces the old one. Each tap may change the type,
 * refreshes the fragment's header and calls bindSwitch again, which redraws the SwitchIcon's knob
 * and the bold side label.
 */
package fensano.application.nursing.activities.edit.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.entry.Entry;
import entry.EntryManager;
import entry.EntryTracker;
import app.entry.EntryType;
import app.ui.edit.EditEntryFragment;
import app.icon.ThemeManager;

public class SwitchControl extends LinearLayout {
	EntryTracker entry = null;
	
	public SwitchControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void bindSwitch(final EditEntryFragment fragment, final EntryTracker entry, final EntryType leftType, final EntryType rightType) {
		setOrientation(LinearLayout.HORIZONTAL);
		this.entry = entry;
		ThemeManager tm = ThemeManager.getInstance();
		View view = tm.inflateLayout(R.layout.page_edit_switch_control, this, false);
		
		TextView leftTextView = (TextView) view.findViewById(R.id.LeftTextView);
		
		leftTextView.setText(getResources().getString(R.string.label_left));
		leftTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the left label changes only a right-typed entry. An entry that is
				// already left, or of any other type, keeps its type and is not validated, yet the
				// header is still refreshed.
				final Entry e = entry.anchor;
				if (e.getType() == rightType) {
					e.setType(leftType);
					EntryManager.validateEntry(SwitchControl.this.getContext(), entry);
				}
				fragment.refreshHeader();
				bindSwitch(fragment, entry, leftType, rightType);
			}
		});
		final SwitchIcon switchButton = (SwitchIcon) view.findViewById(R.id.SwitchIcon);
		switchButton.setEntry(entry);
		switchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch flips between the two types in either direction. An entry of neither
				// type keeps its type but is still validated.
				final Entry e = entry.anchor;
				if (e.getType() == leftType) {
					e.setType(rightType);
				} else if (e.getType() == rightType) {
					e.setType(leftType);
				}
				EntryManager.validateEntry(SwitchControl.this.getContext(), entry);
				fragment.refreshHeader();
				bindSwitch(fragment, entry, leftType, rightType);
			}
		});
		TextView rightTextView = (TextView) view.findViewById(R.id.RightTextView);
		rightTextView.setText(getResources().getString(R.string.label_right));
		
		// Mirror of the left label: only a left-typed entry is changed and validated, while the
		// header refresh and rebind always happen.
		rightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Entry e = entry.anchor;
				if (e.getType() == leftType) {
					e.setType(rightType);
					EntryManager.validateEntry(SwitchControl.this.getContext(), entry);
				}
				fragment.refreshHeader();
				bindSwitch(fragment, entry, leftType, rightType);
				
			}
		});
		
		// Boldness follows the type's own isPrimarySide flag, not a comparison with leftType.
		if (entry.anchor.getType().isPrimarySide()) {
			leftTextView.setTypeface(null, Typeface.BOLD);
			rightTextView.setTypeface(null, Typeface.NORMAL);
		} else {
			leftTextView.setTypeface(null, Typeface.NORMAL);
			rightTextView.setTypeface(null, Typeface.BOLD);
		}
			
		removeAllViews();
		addView(view);
	}
}
