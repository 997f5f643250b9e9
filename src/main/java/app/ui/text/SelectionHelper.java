/*
 * A static helper that restores a cursor or selection on a Spannable.
 */
package app.ui.text;

import android.text.Selection;
import android.text.Spannable;

/**
 * Puts a selection back after the text was processed; negative ends mean "none".
 */
final class SelectionHelper {

    private SelectionHelper() {
    }

    static void updateSelection(Spannable text, int start, int end) {
        // With both ends set it restores a range, and with one valid end it places the cursor
        // there. With both ends negative the selection is left as it was.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(text, start, end);
        } else if (start >= 0) {
            Selection.setSelection(text, start);
        } else if (end >= 0) {
            Selection.setSelection(text, end);
        }
    }
}
