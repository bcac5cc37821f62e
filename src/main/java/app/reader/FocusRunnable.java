package app.reader;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted by KeyboardFocusListener on a focus change: shows the soft keyboard for its EditText.
 * The code names the screen it came from (22 log-in dialogs and the serial request, 24 the reader's
 * note editor, 25 the account screen); all of them do the same.
 */
public final class FocusRunnable implements Runnable {
    public final int code;
    public final KeyboardFocusListener listener;

    public FocusRunnable(int code, KeyboardFocusListener listener) {
        this.code = code;
        this.listener = listener;
    }

    @Override
    public final void run() {
        InputMethodManager manager = (InputMethodManager) listener.editText.getContext()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(listener.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
