package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue, made on first use from the application context and shared
 * by every screen that talks to the server.
 */
public final class VolleyQueue {
    private static RequestQueue queue;

    private VolleyQueue() {
    }

    public static synchronized RequestQueue get(Context context) {
        if (queue == null) {
            // What Volley.newRequestQueue builds on API 9+, without its pre-9 HttpClient branch
            // (org.apache.http, absent from the platform since API 28).
            queue = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
