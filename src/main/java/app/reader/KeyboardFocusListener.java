/*
 * Focus listener that posts a FocusRunnable to the view's message queue on every focus change,
 * whether focus is gained or lost, so the runnable runs after the current event. mode picks the
 * code passed to it: 0 gives 22, 1 gives 24 and any other value 25.
 */
package app.reader;

import android.view.View;
import android.widget.EditText;

public final class KeyboardFocusListener implements View.OnFocusChangeListener
{
    public final int      mode;
    public final Object   source;
    public final EditText editText;

    public KeyboardFocusListener(Object source, EditText editText, int mode)
    {
        this.mode = mode;
        this.source = source;
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        switch (mode)
        {
            default:
                v.post(new FocusRunnable(25, this));
                break;

            case 0: v.post(new FocusRunnable(22, this)); break;

            case 1: v.post(new FocusRunnable(24, this)); break;
        }
    }
}
