package org.tallenex.serialreader;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.Collection;

import app.network.VolleyQueue;

/**
 * The app as each test starts it (robolectric.properties names it): Robolectric makes a new
 * application for every test but keeps the libraries' singletons, so the ones an earlier test
 * left behind (its broadcast receivers, image loader and request queue, all tied to its
 * application, and its screens) are dropped first.
 */
public class TestSerialReaderApplication extends SerialReaderApplication {
    @Override
    public void onCreate() {
        try {
            Object queue = drop(VolleyQueue.class, "queue");
            if (queue != null) {
                // Its replies still on the way would reach this test's main looper.
                ((RequestQueue) queue).cancelAll(request -> true);
                ((RequestQueue) queue).stop();
            }
            drop(LocalBroadcastManager.class, "mInstance");
            drop(Picasso.class, "singleton");
            // Its screens, still listening for a night mode change.
            Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            screens.setAccessible(true);
            ((Collection<?>) screens.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Object drop(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
