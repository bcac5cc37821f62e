package app.notify;

import android.content.Context;

import services.AppService;

public final class ServiceHolder {
    public AppService service = null;
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    public static AppService getInstance(Context context) {
        // Locking on INSTANCE means concurrent first calls create only one AppService.
        synchronized (INSTANCE) {
            if (INSTANCE.service == null) {
                // Prefers the application context, so the shared service never holds an Activity.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                INSTANCE.service = new AppService(appContext);
            }
            return INSTANCE.service;
        }
    }


}
