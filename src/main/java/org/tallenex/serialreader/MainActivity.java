package org.tallenex.serialreader;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.rows.r_2;

import j4.o0_2;

import w3.d_2;

public class MainActivity extends r_2 implements d_2 {

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    // asks for the notification permission on Android 13+, only once unless forced
    public final void checkNotificationPermission(boolean force) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip this
        // entirely.
        if (Build.VERSION.SDK_INT >= 33) {
            SharedPreferences sharedPref = this.getSharedPreferences(this.getString(org.tallenex.serialreader.R.string.preferences_label), 0);

            boolean checked = sharedPref.getBoolean("checked_notification_permissions", false);

            // After one request, the check is skipped unless force is true.
            if (checked && !force) { return; }

            // if we don't have permission yet, request it
            if (o0_2.o(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != 0) {

                // offload the request to Activity that will ship back the results in onRequestPermissionsResult
                // random request code between 1000 and 99999
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        (int) (1000 + Math.random() * 99000));

                // The flag is only written when a request was made. If the permission is already
                // granted, it stays false and the check repeats on the next call.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("checked_notification_permissions", true);
                editor.apply();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes an open start drawer first. Only with the drawer closed does it leave the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(org.tallenex.serialreader.R.id.drawer_layout);
        View drawerView = drawer.e(GravityCompat.START);
        if (drawerView != null && DrawerLayout.n(drawerView)) {
            drawer.c();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu, but nothing is inflated here.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The add-new action opens the store. Other items go to the superclass.
        if (item.getItemId() == org.tallenex.serialreader.R.id.action_add_new) {
            Intent storePage = new Intent(this, StoreActivity.class);
            this.startActivity(storePage);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
