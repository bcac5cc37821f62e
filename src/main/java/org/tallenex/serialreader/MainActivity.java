/*
 * Hosts the app's main screens in one activity with a navigation drawer. onCreate applies the
 * saved night mode, sets the toolbar as the action bar and wires the drawer toggle. It then makes
 * this activity the navigation menu's listener and shows HomeFragment in content_main on a fresh
 * start. Each drawer choice swaps the fragment in that container and sets the action-bar title,
 * which is saved across re-creation. Back closes an open drawer first, the add action opens
 * StoreActivity, and checkNotificationPermission asks for notification permission at most once
 * unless forced.
 */
package org.tallenex.serialreader;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.reader.HighlightsNotesFragment;
import app.reader.HomeFragment;
import app.reader.ReadingListFragment;
import app.reader.SettingsFragment;

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The drawer shell: a toolbar as the action bar, the drawer toggle, the navigation menu (this
     * activity is its listener) and the fragment container, which opens on the home list.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The dark theme choice (Off 1, On 2, System -1) is saved by the display settings; it
        // takes effect from the start of the app.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE);
        // Called before super.onCreate so the night mode is fixed before the activity's views are
        // built; a missing key falls back to following the system.
        AppCompatDelegate.setDefaultNightMode(sharedPref.getInt("dark_theme_setting", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null bundle means a fresh start, so home is checked and HomeFragment is added. On
        // re-creation the fragment manager restores the fragment, and only the title is read back
        // from the "title" key.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_home);
            getSupportActionBar().setTitle("");
            getFragmentManager().beginTransaction().replace(R.id.content_main, new HomeFragment()).commit();
        } else {
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
        }
    }

    /** The open screen's title, kept when the activity is re-created (a dark theme change). */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", getSupportActionBar().getTitle());
    }

    /** Opens the drawer item's screen in the container, with its title, and closes the drawer. */
    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Every item gets the up arrow with the default indicator, and only the home case turns it
        // back off below.
        getSupportActionBar().setHomeAsUpIndicator(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager fragmentManager = getFragmentManager();
        switch (menuItem.getItemId()) {
            case R.id.nav_badges:
                getSupportActionBar().setTitle("Badges");
                // ReadingListFragment gets 0 for badges and 1 for read later.
                fragmentManager.beginTransaction().replace(R.id.content_main, new ReadingListFragment(0)).commit();
                break;
            case R.id.nav_highlights:
                getSupportActionBar().setTitle("Highlights");
                HighlightsNotesFragment highlightsFragment = new HighlightsNotesFragment();
                // filterType is set before commit, so the fragment already has it when it is
                // attached.
                highlightsFragment.filterType = "highlights";
                fragmentManager.beginTransaction().replace(R.id.content_main, highlightsFragment).commit();
                break;
            case R.id.nav_home:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setTitle("");
                fragmentManager.beginTransaction().replace(R.id.content_main, new HomeFragment()).commit();
                break;
            case R.id.nav_notes:
                getSupportActionBar().setTitle("Notes");
                HighlightsNotesFragment notesFragment = new HighlightsNotesFragment();
                notesFragment.filterType = "notes";
                fragmentManager.beginTransaction().replace(R.id.content_main, notesFragment).commit();
                break;
            case R.id.nav_readlater:
                getSupportActionBar().setTitle("Read Later");
                fragmentManager.beginTransaction().replace(R.id.content_main, new ReadingListFragment(1)).commit();
                break;
            case R.id.nav_settings:
                getSupportActionBar().setTitle("Settings");
                fragmentManager.beginTransaction().replace(R.id.content_main, new SettingsFragment()).commit();
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }

    // asks for the notification permission on Android 13+, only once unless forced
    public final void checkNotificationPermission(boolean force) {
        // On lower levels notifications need no runtime request, so nothing happens there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preferences_label), MODE_PRIVATE);

            boolean checked = sharedPref.getBoolean("checked_notification_permissions", false);

            if (checked && !force) { return; }

            // if we don't have permission yet, request it
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                // offload the request to Activity that will ship back the results in onRequestPermissionsResult
                // random request code between 1000 and 99999
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        (int) (1000 + Math.random() * 99000));

                // The flag is written right after the request, without waiting for the answer, so
                // a denial still counts as asked. When the permission is already granted, nothing
                // is written.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("checked_notification_permissions", true);
                editor.apply();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = findViewById(org.tallenex.serialreader.R.id.drawer_layout);
        // Back first closes an open drawer; with the drawer shut, it leaves as usual.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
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
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The add action opens StoreActivity on top of this screen.
        if (item.getItemId() == org.tallenex.serialreader.R.id.action_add_new) {
            Intent storePage = new Intent(this, StoreActivity.class);
            this.startActivity(storePage);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
