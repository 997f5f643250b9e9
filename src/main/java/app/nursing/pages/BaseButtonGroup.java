/*
 * Base fragment that lays out one button per event type, two to a grid container, inside a
 * caller-supplied LinearLayout, and forwards taps and long presses to subclass handlers. Each
 * bound container is remembered per type in a map. This lets styleButton be reapplied later
 * through updateButton, or to every tracked type once a population finishes. Hidden types get a
 * tint, and the rest get the standard function-button color. With the AddEvent modifier, an extra
 * button at the end opens the event type editor.
 */
package app.nursing.pages;

import ui.UiAction;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.EditEventTypesActivity;

import app.entry.EventType2;

import app.format.WidgetUtils;

import app.icon.IconRenderer;
import app.icon.ThemeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.ThemeColors;

import app.tracking.ProfileState;

import ui3.BaseListFragment;

public abstract class BaseButtonGroup extends BaseListFragment {
    /**
     * Holds the last container view bound for each type and is read when restyling.
     * populateEventButtons does not clear it, so a rebind for the same type replaces the earlier
     * view.
     */
    private final Map<EventType2, View> buttonViews = new HashMap<>();

    protected abstract void onButtonClick(Fragment context, EventType2 type);

    protected abstract void onButtonLongClick(Fragment context, EventType2 type);

    /**
     * Fragment that owns the buttons: this instance for the no-argument constructor, or the
     * fragment passed in that hosts the group.
     */
    protected final Fragment fragment;

    public BaseButtonGroup() {
        this.fragment = this;
    }

    public BaseButtonGroup(Fragment fragment) {
        this.fragment = fragment;
    }

    private void updateAllButtons() {
        for (EventType2 type : buttonViews.keySet()) {
            updateButton(type);
        }
    }

    protected void updateButton(EventType2 type) {
        View view = buttonViews.get(type);
        if (view == null) {
            return;
        }
        styleButton(type, view);
    }

    protected void populateEventButtons(Fragment fragment,
            LinearLayout parent,
            List<EventType2> foodList,
            ProfileState profile,
            boolean overlay,
            UiAction modifier) {
        parent.removeAllViews();
        // The listener returns false, so generic motion events are never consumed here and go on
        // to default handling.
        parent.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                return false;
            }
        });

        // Each container holds up to two buttons side by side.
        for (int i = 0; i < foodList.size(); ) {
            GridLayout buttons =
                    (GridLayout) ThemeManager.getInstance().inflateLayout(R.layout.button_event_container, parent,
                            false);

            EventType2 first = foodList.get(i);
            bindButton(fragment, first, buttons, R.id.ButtonContainer_1, R.id.Color_1, R.id.Button_1,
                    modifier);
            i++;

            // An odd count leaves the last container's second slot unbound: five types give pairs
            // 0-1 and 2-3, then 4 alone.
            if (i < foodList.size()) {
                EventType2 second = foodList.get(i);
                bindButton(fragment, second, buttons, R.id.ButtonContainer_2, R.id.Color_2, R.id.Button_2,
                        modifier);
                i++;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = WidgetUtils.dpToPx(4.0d);
            layoutParams.rightMargin = WidgetUtils.dpToPx(4.0d);
            layoutParams.topMargin = WidgetUtils.dpToPx(4.0d);
            parent.addView(buttons, layoutParams);
        }
        // Only the AddEvent modifier appends the extra button, whose tap opens the event type
        // editor with id -1 and UiAction.Undefined.
        if (modifier == UiAction.AddEvent) {
            TextView addButton =
                    (TextView) ThemeManager.getInstance().inflateLayout(R.layout.button_default, parent, false);
            WidgetUtils.applyButtonColor(addButton, getResources(), R.color.Color_Function_Button,
                    false, false);
            addButton.setText(R.string.label_edit_event);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditEventTypesActivity.launch(BaseButtonGroup.this.getActivity(), -1L, UiAction.Undefined);
                }
            });
            parent.addView(addButton);
        }
        // The presenter is reloaded first, and then every recorded button is restyled from its
        // type's current hidden flag.
        if (presenter != null) {
            presenter.reload();
        }
        updateAllButtons();
    }

    protected View bindButton(Fragment fragment,
            final EventType2 type,
            ViewGroup parent,
            int containerId,
            int imageId,
            int textId,
            UiAction state) {
        View buttonContainer = parent.findViewById(containerId);
        // The container is recorded before styling so updateButton can find it later; a repeated
        // type overwrites its earlier entry.
        buttonViews.put(type, buttonContainer);
        styleButton(type, buttonContainer);
        buttonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates with the fragment argument given to bindButton, not the field.
                BaseButtonGroup.this.onButtonClick(fragment, type);
            }
        });
        buttonContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BaseButtonGroup.this.onButtonLongClick(fragment, type);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        IconRenderer.showInitialIcon(true, buttonContainer.findViewById(imageId), type);
        TextView textView = buttonContainer.findViewById(textId);
        textView.setTextColor(buttonContainer.getResources().getColor(R.color.TextColor_Primary_Dark));
        textView.setText(type.getName());
        return buttonContainer;
    }

    protected void styleButton(EventType2 type, View view) {
        // Hidden types are tinted with the theme's secondary color, and all others get the
        // function-button color resource.
        if (type.isHidden()) {
            WidgetUtils.applyColorTint(view, view.getResources(),
                    ThemeColors.getInstance().getSecondaryColor(), true, true, true);
        } else {
            WidgetUtils.applyButtonColor(view, view.getResources(), R.color.Color_Function_Button, false,
                    false);
        }
    }
}
