/*
 * Exercises multi-selection on the nursing list. Tapping a row's icon selects its entry, the
 * selection menu shows the count, and the selection bar's buttons act on the selection. Merging
 * two sessions leaves one expandable row and an empty SelectionManager. A single selected part
 * offers four actions, and its comment action is gated.
 */
package app.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import app.nursing.pages.PageTest;
import fensano.application.nursing.billing.activities.UpgradeCommentActivity;
import fensano.application.nursing.R;

public class SelectionManagerTest extends PageTest {

    /** Two sessions selected by their icons merge into one through the selection bar. */
    @Test
    public void twoSelectedSessionsMergeIntoOne() throws Exception {
        startMain();
        click(button("Left"));
        click(button("Stop"));
        click(button("Right"));
        click(button("Stop"));
        assertEquals(2, rows());

        ListView list = page().findViewById(R.id.ItemsListView);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.Icon));
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.Icon));
        assertEquals(View.VISIBLE, main.findViewById(R.id.MenuLayoutSelected).getVisibility());
        assertEquals("2", ((TextView) main.findViewById(R.id.NumberTextView)).getText().toString());

        ViewGroup bar = main.findViewById(R.id.SelectionButtonLayout);
        // With two sessions selected, child 0 of the bar is the merge action. It leaves one row
        // whose expand symbol is visible and clears the selection.
        click(bar.getChildAt(0));
        assertEquals(1, rows());
        View merged = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, merged.findViewById(R.id.ExpandSymbol).getVisibility());
        assertTrue(SelectionManager.getInstance().getSelectedEntries().isEmpty());
    }

    /** One part of a session splits off into its own session; commenting feeding stays behind its gate. */
    @Test
    public void aSelectedPartSplitsOffAndFeedingCommentsStayGated() throws Exception {
        startMain();
        click(button("Left"));
        // Pause followed by Right continues the same session, so the single row holds two parts
        // once Stop ends it.
        click(button("Pause"));
        click(button("Right"));
        click(button("Stop"));
        assertEquals(1, rows());

        ListView list = page().findViewById(R.id.ItemsListView);
        // DetailView holds the session's parts; the icon of child 0 selects that part alone.
        ViewGroup parts = list.getAdapter().getView(0, null, list).findViewById(R.id.DetailView);
        click(parts.getChildAt(0).findViewById(R.id.Icon));
        assertEquals("1", ((TextView) main.findViewById(R.id.NumberTextView)).getText().toString());
        ViewGroup bar = main.findViewById(R.id.SelectionButtonLayout);
        assertEquals(4, bar.getChildCount()); // split, edit, comment, delete

        // Child 2 is comment, which opens the comment upgrade screen. The part stays selected, so
        // the split at child 0 still yields two rows.
        click(bar.getChildAt(2));
        assertEquals(UpgradeCommentActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(bar.getChildAt(0));
        assertEquals(2, rows());
    }
}
