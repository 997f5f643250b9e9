/*
 * Creates or edits a user event type, covering its name, color and level, and lists the alarms
 * scheduled for it. initContent loads the type by the "Id" extra, or starts from a default when
 * the id is negative. It then builds the alarm adapter and fills the views through onEntryChanged.
 * Each field opens another activity with its own UiAction request code; onActivityResult applies
 * the returned value, stores the type through saveEventType and refreshes the views. For an
 * existing type, an action bar button deletes it when the table reports it unused.
 */
package fensano.application.nursing.activities.edit.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.ChangeTextAttributeActivity;
import fensano.application.nursing.activities.edit.ValueSelectionActivity;
import fensano.application.nursing.layout.ColorWheelDialog;
import fensano.library.utilities.dialog.CustomAlertDialog;

import app.alarm.AlarmScheduler;
import app.alarm.EventTypeAdapter;

import ui.ActivityEvent;
import ui.SubActivity;
import ui.UiAction;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventTableBase;

import app.icon.IconRenderer;

import app.icon.ThemeManager;

import app.entry.EntryType;
import app.entry.EventType2;
import app.entry.UserEventType;
import app.entry.TrackingEntry;
import app.entry.Entry;

import ui.adapter.FilterableStringAdapter;

public class EditEventTypeActivity extends SubActivity {

	private long eventTypeId;
	private EventTypeAdapter adapter = null;

	private EventType2 eventType = null;
	/**
	 * All reads and writes of event types on this page go through this comment event table
	 * instance.
	 */
	private final EventTableBase table = CommentEventTable.getInstance();

	public EditEventTypeActivity() {

		super();
	}

	/**
	 * Stores the type and adopts the id the table returns; when the id changes, the list view gets
	 * a new adapter built for that id.
	 */
	private void saveEventType() {

		long oldId = eventType.getId();
		eventType.setId(table.saveEventType(eventType.getId(), eventType.getName(), eventType.getColor2(),
				eventType.getIconIndex(), true, eventType.getCreatedAt(), eventType.getLevel()));

		if (adapter != null && eventType.getId() != oldId) {
			adapter = new EventTypeAdapter(EditEventTypeActivity.this,
				AlarmScheduler.getInstance().alarmsForEvent(eventType.getId()), eventType.getId(), eventType.getCreatedAt());
			((ListView) findViewById(R.id.MainView)).setAdapter(adapter);
		}
	}

	public static void launch(long monitorId, Activity owner, UiAction requestCode) {

		Intent intent = new Intent(owner, EditEventTypeActivity.class);
		intent.putExtra("Id", monitorId);

		owner.startActivityForResult(intent, requestCode.ordinal());
	}

	/**
	 * Redraws the name, color and level from the eventType field and attaches their click
	 * listeners again. The entry argument is only passed to the base method, so callers here pass
	 * null.
	 */
	@Override
	protected void onEntryChanged(Entry entry) {

		super.onEntryChanged(entry);

		// Name
		TextView textView = (TextView) findViewById(R.id.Edit_TextView);
		textView.setText(eventType.getName());

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ChangeTextAttributeActivity.launch(EditEventTypeActivity.this, EntryType.Undefined, getResources().getString(R.string.label_text), eventType.getName(), FilterableStringAdapter.MODE_SELECTED, "",
						UiAction.EditName);
			}
		});

		// Color wheel
		ImageView colorBoxView = (ImageView) findViewById(R.id.Edit_ColorView);
		IconRenderer.showSingleText(false, colorBoxView, "", eventType.getColor2());

		colorBoxView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ColorWheelDialog.launch(EditEventTypeActivity.this, UiAction.EditColor);
			}
		});

		// Type
		String type = getResources().getString(R.string.label_event_type_0);

		// Level 1 shows the second type label; any other level shows the first.
		if (eventType.getLevel() == 1) {
			type = getResources().getString(R.string.label_event_type_1);
		}

		TextView typeTextView = (TextView) findViewById(R.id.Edit_TypeView);
		typeTextView.setText(type);
		typeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ValueSelectionActivity.start(EditEventTypeActivity.this, 1, UiAction.EditType);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than Ok_Pressed is ignored.
		if(resultCode != ActivityEvent.Ok_Pressed.ordinal()) {
			return;
		}
		
		if (requestCode == UiAction.EditColor.ordinal()) {

			// A missing color falls back to the Color_Wheel_Color_0 resource.
			int color = data.getIntExtra("Color", getResources().getColor(R.color.Color_Wheel_Color_0));
			this.eventType.setColor(color);
			saveEventType();
			onEntryChanged(null);

		} else if (requestCode == UiAction.EditName.ordinal()) {

			this.eventType.setName(data.getStringExtra("Value"));
			saveEventType();
			onEntryChanged(null);

		} else if (data != null && requestCode == UiAction.EditType.ordinal()) {

			this.eventType.setLevel(data.getIntExtra("Value", 0));
			saveEventType();
			onEntryChanged(null);

		} else if (requestCode == UiAction.AddTodo.ordinal()) {

			this.adapter.setItems(AlarmScheduler.getInstance().alarmsForEvent(this.eventType.getId()));
		}
	}

	@Override
	protected void initContent(FrameLayout contentLayout, TextView headerText) {
	  	
		ThemeManager.getInstance().inflateLayout(R.layout.page_edit_event_type, contentLayout, true);

		eventTypeId = getIntent().getLongExtra("Id", -1);
		final EditEventTypeActivity self = this;

		// New types get the add title and no delete button; existing types get the edit title and
		// the delete action.
		if (eventTypeId < 0) {
			headerText.setText(R.string.label_add);
		} else {

			headerText.setText(R.string.label_edit);

			addActionBarButton(R.drawable.ic_delete_black_24dp, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The type is removed only if the table reports it unused; otherwise an error
					// naming the type is shown and the page stays open.
					if (self.table.deleteEventTypeIfUnused(eventType.getId(), true)) {
						finish();
					} else {

						String errorText = getResources().getString(R.string.label_error_delete_event);
						errorText = errorText.replace("{ItemName}", self.eventType.getName());

						CustomAlertDialog.showWithDescription(self, R.string.label_delete, errorText,
								UiAction.Undefined, true, false, false);
					}
				}
			});
		}

		eventType = UserEventType.createDefault();

		if (eventTypeId > -1) {
			
			eventType = table.getEventTypeById(eventTypeId);

			// Alarms already scheduled for the type are attached to the loaded type.
			for (TrackingEntry entry : AlarmScheduler.getInstance().alarmsForEvent(eventType.getId())) {
				eventType.addEntry(entry);
			}
		}

	  	// The adapter is given the type's id. For a new type this is the default id until the
	  	// first save, which rebuilds the adapter with the saved id.
	  	adapter = new EventTypeAdapter(EditEventTypeActivity.this,
			AlarmScheduler.getInstance().alarmsForEvent(eventType.getId()), eventType.getId(), eventType.getCreatedAt());

		ListView listview = (ListView) findViewById(R.id.MainView);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				self.adapter.onItemClicked(position);
			}
		});

		// The views are filled only once the type and adapter exist, because onEntryChanged reads
		// eventType.
		onEntryChanged(null);
	}

}
