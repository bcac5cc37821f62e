package org.tallenex.serialreader;

import android.app.Application;

import app.notify.IssueAlarmScheduler;
import app.reader.SchemaMigration;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up Realm once when the app starts, before any screen opens its first Realm instance.
 */
public class SerialReaderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(62)
                .migration(new SchemaMigration())
                .build());
        IssueAlarmScheduler.createChannel(this);
    }
}
