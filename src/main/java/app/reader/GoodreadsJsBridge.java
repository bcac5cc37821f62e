/*
 * Exposes two callbacks to JavaScript running in the feedback web view, and each of them closes
 * the activity. The success callback first stores two flags in the app's private preferences.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import org.tallenex.serialreader.FeedbackWebViewActivity;
import org.tallenex.serialreader.R;

public final class GoodreadsJsBridge {
    public final FeedbackWebViewActivity activity;

    public GoodreadsJsBridge(FeedbackWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void goodreadsSuccess() {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                activity.getString(R.string.preferences_label),
                Context.MODE_PRIVATE
        ).edit();
        // apply writes in the background, so finish does not wait for the disk write.
        editor.putBoolean("goodreads_enabled", true);
        editor.putBoolean("goodreads_setup", true);
        editor.apply();

        activity.finish();
    }

    @JavascriptInterface
    public void goodreadsError() {
        activity.finish();
    }
}
