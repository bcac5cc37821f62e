/*
 * Drives the main activity under Robolectric to check drawer navigation, back handling, titles and
 * fragment survival across rotation and recreation, the add-new action and the one-time
 * notification permission request. Each test starts from the data setUp stores and opens the main
 * screen through HomeTest helpers. The private select helper fires a drawer menu item, drains the
 * main looper so the fragment change is applied, and returns the fragment now in the content
 * container. The tests then cast that fragment to read its mode or filter. Fragment commits are
 * posted rather than run at once, so every UI action here is followed by idling the main looper
 * before anything is read back.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.reader.HighlightsNotesFragment;
import app.reader.HomeFragment;
import app.reader.ReadingListFragment;
import app.reader.SettingsFragment;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6 to J8: the main screen's drawer, its add-new action and the notification permission. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        // Prepares the app through HomeTest.freshApp and stores HomeTest.LEDGER stamped with the
        // current time, so every test in this class starts from the same stored data.
        HomeTest.freshApp();
        HomeTest.store(HomeTest.LEDGER, 1, System.currentTimeMillis());
    }

    @After
    public void tearDown() throws Exception {
    }

    /**
     * Fires the drawer menu action for the given item id, as a tap on that row would. The looper
     * is idled so the fragment transaction is applied before R.id.content_main is read. That
     * lookup gives null if the container holds no fragment.
     */
    private static Fragment select(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTitlesAndBackClosesTheDrawerFirst() throws Exception {
        MainActivity main = HomeTest.openMain();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the open state immediate, while closing through back is
        // animated, hence the loop below.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back must only close it and not leave the activity, which the
        // isFinishing check after the loop confirms.
        main.onBackPressed();
        // Twenty steps of 50 ms give the slide a full second of looper time, and computeScroll
        // advances the drawer's scroller on each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll(); // as each drawn frame does while the drawer slides shut
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // Badges and Read Later share ReadingListFragment, told apart by mode 0 and 1, and
        // highlights and notes share HighlightsNotesFragment through filterType. Each switch also
        // sets the action bar title.
        assertEquals(0, ((ReadingListFragment) select(main, R.id.nav_badges)).mode);
        assertEquals("Badges", main.getSupportActionBar().getTitle());
        assertEquals("highlights", ((HighlightsNotesFragment) select(main, R.id.nav_highlights)).filterType);
        assertEquals("Highlights", main.getSupportActionBar().getTitle());
        assertEquals("notes", ((HighlightsNotesFragment) select(main, R.id.nav_notes)).filterType);
        assertEquals("Notes", main.getSupportActionBar().getTitle());
        assertEquals(1, ((ReadingListFragment) select(main, R.id.nav_readlater)).mode);
        assertEquals("Read Later", main.getSupportActionBar().getTitle());
        assertTrue(select(main, R.id.nav_settings) instanceof SettingsFragment);
        assertEquals("Settings", main.getSupportActionBar().getTitle());
        assertTrue(select(main, R.id.nav_home) instanceof HomeFragment);
        // Home is the one screen whose title is empty.
        assertEquals("", main.getSupportActionBar().getTitle());
        // With home showing and the drawer shut, back now finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void turningThePhoneKeepsTheOpenListItsModeAndItsTitle() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = HomeTest.startMain();
        MainActivity main = controller.get();
        // Each round selects a list and rotates. The assertSame checks then show that the same
        // activity and fragment instances are kept rather than rebuilt, and the title stays.
        int[] items = {R.id.nav_badges, R.id.nav_readlater, R.id.nav_notes};
        // Orientations alternate so every round is a real change from the one before.
        String[] orientations = {"+land", "+port", "+land"};
        for (int i = 0; i < items.length; i++) {
            Fragment open = select(main, items[i]);
            CharSequence title = main.getSupportActionBar().getTitle();
            RuntimeEnvironment.setQualifiers(orientations[i]);
            controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(main, controller.get());
            assertSame(open, main.getFragmentManager().findFragmentById(R.id.content_main));
            assertEquals(title, main.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void aRecreatedMainScreenBringsBackTheOpenListInItsMode() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = HomeTest.startMain();
        select(controller.get(), R.id.nav_readlater);
        // Unlike the rotation test, recreate builds a new activity instance, so mode 1 and the
        // Read Later title have to be restored on it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ReadingListFragment) controller.get().getFragmentManager().findFragmentById(R.id.content_main)).mode);
        assertEquals("Read Later", controller.get().getSupportActionBar().getTitle());
    }

    @Test
    public void addNewActionOpensTheStore() throws Exception {
        MainActivity main = HomeTest.openMain();
        main.findViewById(R.id.action_add_new).performClick();
        // Robolectric records the started intent instead of launching it, so the check reads the
        // target class from that recorded intent.
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationPermissionIsAskedOnceUnlessForced() throws Exception {
        // The first opening requests POST_NOTIFICATIONS and a second opening requests nothing, so
        // the request is made once. Passing true to checkNotificationPermission requests it again
        // regardless.
        MainActivity first = HomeTest.openMain();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        MainActivity second = HomeTest.openMain();
        assertNull(shadowOf(second).getLastRequestedPermission());
        second.checkNotificationPermission(true);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
    }
}
