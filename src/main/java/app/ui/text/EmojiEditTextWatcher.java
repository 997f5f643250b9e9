/*
 * Watches an EditText and runs EmojiCompat over newly typed text so emoji are replaced with spans.
 * If EmojiCompat has not finished loading, it registers a callback that processes the whole text
 * once loading succeeds; that callback holds only a weak reference to the field. Enabling or
 * disabling the watcher drops any pending callback, and re-enabling processes the current text
 * straight away if loading is already done.
 */
package app.ui.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiEditTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * When true, the watcher runs even if EmojiCompat has not been configured.
     */
    private final boolean useFallback;
    private EmojiCompat.InitCallback watcher;
    /**
     * The limit and count are passed to EmojiCompat.process; with no upper bound, every emoji in
     * the changed range is processed.
     */
    private int maxEmojis = Integer.MAX_VALUE;
    private int emojiCount = 0;
    private boolean enabled;

    EmojiEditTextWatcher(EditText editText, boolean useFallback) {
        this.editText = editText;
        this.useFallback = useFallback;
        enabled = true;
    }

    private EmojiCompat.InitCallback getWatcher() {
        // Created lazily and only once, so repeated registrations reuse the same callback and
        // setEnabled can unregister it.
        if (watcher == null) {
            watcher = new WeakEditTextCallback(editText);
        }
        return watcher;
    }

    static void updateEmojis(EditText textView, int mode) {
        // only process once loading has succeeded
        if (mode == 1) {
            // Skipped when the field has been collected or is no longer attached to a window.
            if (textView != null && textView.isAttachedToWindow()) {
                Editable text = textView.getEditableText();
                // The selection is read before processing and handed back afterwards so the cursor
                // stays where the user left it.
                int selectionStart = Selection.getSelectionStart(text);
                int selectionEnd = Selection.getSelectionEnd(text);
                EmojiCompat.get().process(text);
                SelectionHelper.updateSelection(text, selectionStart, selectionEnd);
            }
        }
    }

    private boolean isEmojiDisabled() {
        return !enabled || (!useFallback && !EmojiCompat.isConfigured());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (watcher != null) {
                // Any pending callback is removed on every change, so a field disabled while
                // loading is not processed later.
                EmojiCompat.get().unregisterInitCallback(watcher);
            }

            this.enabled = enabled;
            if (enabled) {
                // Passes the current load state, so nothing happens unless loading has already
                // succeeded.
                updateEmojis(editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Works only outside the layout editor preview, only when text was added or replaced by at
        // least as much (before <= count), and only when the text supports spans; a pure deletion
        // is skipped.
        if (!editText.isInEditMode() && !isEmojiDisabled() && before <= count && s instanceof Spannable) {

            final int mode = EmojiCompat.get().getLoadState();
            switch (mode) {
                case 1:
                    final Spannable spannable = (Spannable) s;
                    // Only the changed range from start to start + count is scanned; typing two
                    // characters at index 5 scans 5 to 7.
                    EmojiCompat.get().process(spannable, start, start + count, maxEmojis, emojiCount);
                    break;
                // States 3 and 0 mean EmojiCompat has not finished loading; state 2, a failed
                // load, matches no case and nothing is done.
                case 3:
                case 0:
                    // not loaded yet: process once initialization is done
                    EmojiCompat.get().registerInitCallback(getWatcher());
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private static class WeakEditTextCallback extends EmojiCompat.InitCallback {
        /**
         * Weak, so a pending callback held by EmojiCompat does not keep a discarded EditText
         * alive.
         */
        private final Reference<EditText> editText;

        WeakEditTextCallback(EditText editText) {
            this.editText = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Called with state 1 because initialization has just succeeded, which makes the whole
            // text get processed.
            updateEmojis(editText.get(), 1);
        }
    }

}
