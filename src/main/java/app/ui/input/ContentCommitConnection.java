/*
 * Intercepts content an input method commits, lets the dispatcher insert it into a view first, and
 * falls back to the wrapped connection when the dispatcher declines.
 */
package app.ui.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final CallbackDispatcher dispatcher;

    public ContentCommitConnection(InputConnection inputConnection, CallbackDispatcher dispatcher) {
        // Passing false makes the wrapper immutable, so the target connection cannot be swapped
        // later.
        super(inputConnection, false);
        this.dispatcher = dispatcher;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Below API 25, or when no info is given, the dispatcher receives null.
        InputContentInfoCompat inputEntry = inputContentInfo == null || Build.VERSION.SDK_INT < 25
                ? null
                : InputContentInfoCompat.wrap(inputContentInfo);
        return dispatcher.commitInputContent(inputEntry, flags, opts) || super.commitContent(inputContentInfo, flags, opts);
    }
}
