package app.reader;

import android.content.Context;
import android.util.Log;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import java.util.Map;

/**
 * The app's reporter of usage events ("subscription", "read_later", "store_search",
 * "premium_roadblock", "issue_completed", "purchase", "new_user", "error") and of caught errors.
 * Both go to the log and to Sentry: events as breadcrumbs, errors as captured exceptions. Sentry
 * sends nothing while it has no DSN.
 */
public final class EventReporter {

    private static final String TAG = "EventReporter";

    public void sendEvent(String event, Map<String, String> properties, Context context) {
        Log.i(TAG, event + " " + properties);
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory("event");
        breadcrumb.setMessage(event);
        breadcrumb.setLevel(SentryLevel.INFO);
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            breadcrumb.setData(entry.getKey(), entry.getValue());
        }
        Sentry.addBreadcrumb(breadcrumb);
    }

    public void reportError(String source, String description, Throwable error, Context context) {
        Log.e(TAG, source + ": " + description, error);
        Sentry.addBreadcrumb(source + ": " + description, "error");
        Sentry.captureException(error);
    }
}
