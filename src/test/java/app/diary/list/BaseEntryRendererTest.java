/*
 * Checks the diary list rows on the main page. A recorded left-then-right session becomes one
 * stored row with two parts, and a new left start becomes a running row above it. Each row is
 * built from the list adapter and clicked: the running row opens the running-entry editor, and the
 * stored row shows its parts, each of which opens the entry editor.
 */
package app.diary.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import app.nursing.pages.PageTest;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.EditEntryActivity;
import fensano.application.nursing.activities.edit.activities.EditRunningEntryActivity;

public class BaseEntryRendererTest extends PageTest {

    /** The running session on top; a stored session of two parts expands, and a part opens its editor. */
    @Test
    public void diaryRowsExpandAndOpenTheirEditors() throws Exception {
        // Left, Pause, Right and Stop record one session of two parts; the next Left starts a
        // running session, giving two rows.
        startMain();
        click(button("Left"));
        click(button("Pause"));
        click(button("Right"));
        click(button("Stop"));
        click(button("Left"));
        assertEquals(2, rows());

        ListView list = page().findViewById(R.id.ItemsListView);
        // Row 0 is built fresh by the adapter and holds the running session.
        click(list.getAdapter().getView(0, null, list));
        assertEquals(EditRunningEntryActivity.class.getName(), nextStarted().getComponent().getClassName());

        View session = list.getAdapter().getView(1, null, list);
        ViewGroup parts = session.findViewById(R.id.DetailView);
        // A stored row's parts are hidden until the outer view is clicked.
        assertEquals(View.GONE, parts.getVisibility());
        click(session.findViewById(R.id.OuterView));
        assertEquals(View.VISIBLE, parts.getVisibility());
        int rows = 0;
        // Only children with click listeners are counted, since the detail view may hold other
        // views.
        for (int i = 0; i < parts.getChildCount(); i++) if (parts.getChildAt(i).hasOnClickListeners()) rows++;
        assertEquals(2, rows);

        click(parts.getChildAt(0));
        Intent editor = nextStarted();
        assertEquals(EditEntryActivity.class.getName(), editor.getComponent().getClassName());
        // The editor intent must carry the stored part's positive Id.
        assertTrue(editor.getLongExtra("Id", -1) > 0);
    }
}
