/*
 * Drives the Settings screen reached from main's drawer under Robolectric. Tests find rows by
 * their preference key, click them, then check stored preferences, the next scheduled alarm,
 * toasts, dialogs and the intents the clicks start. The static helpers are shared: position and
 * row map a key to an adapter row, follow builds the screen a click started, fetch reads the pages
 * the web screens load, request wraps a URL for a web client, and alarm reads the alarm shadow.
 * setUp runs before each test to start the backend and set first-run flags, and tearDown resets
 * the static night mode that the theme tests change.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.reader.FeedbackDialogListener;
import app.reader.GoodreadsJsBridge;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** J35 to J40: Settings from the drawer, its switches, info rows and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Both flags are written before any screen starts; the switch test expects no permission
        // to have been requested before its own second click.
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).putBoolean("checked_notification_permissions", true).commit();
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // a static: other tests' screens start in day mode
    }

    static SharedPreferences prefs() {
        return StartTest.prefs();
    }

    /**
     * Switches main's drawer to Settings and returns its list through ListsTest.open.
     */
    static ListView settings(MainActivity main) {
        return ListsTest.open(main, R.id.nav_settings, R.id.settingsList);
    }

    /**
     * The loop has no end condition, so the key must be in the list; for a missing key getItem is
     * asked for positions past the adapter's count.
     */
    static int position(ListView list, String key) {
        for (int i = 0; ; i++) {
            if (key.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
    }

    /** The row of the settings key as the list draws it. */
    static View row(ListView list, String key) {
        // A new view is built each call with no view to reuse, so it reflects the preferences at
        // that moment; tests call it again after changing prefs to see new text, and clicks go to
        // that view's own listeners.
        return list.getAdapter().getView(position(list, key), null, list);
    }

    /** The screen the last click started, as the app starts it. */
    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each click's intent can be
        // followed once; the activity is built from that same intent so its extras reach onCreate.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A page of the stand-in as the web view loads it, or posts its form. */
    static String fetch(String url, String form) throws Exception {
        // A non-null form turns on output and writes the body, which makes HttpURLConnection send
        // a POST; a null form leaves a plain GET. The whole reply is read and decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The proxy's handler returns the parsed Uri for every method, so only getUrl gives a usable
     * answer; the web client under test may call nothing else on it, as any other method's return
     * value would not match its type.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(SettingsTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /**
     * Reads the application's AlarmManager shadow; the tests read triggerAtTime from its result.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void settingsListsItsRowsAndEachActionRowOpensItsScreen() throws Exception {
        MainActivity main = HomeTest.openMain();
        ListView list = settings(main);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(ListsTest.row(list, i));
        }
        // Each row's text ends in a pipe. The Goodreads switch is read from prefs with the same
        // default true, and the two replaceAll calls cut the run-dependent parts: the text after
        // "Last synced:" and its line break, and everything after "Version " up to the next pipe.
        assertEquals("DELIVERY|New Issue Delivery Time|Enable Notifications|Receive alerts when new issues arrive|ON|"
                + "READING|Font Settings|Reading & Display Settings|Dark Theme|Enable Congrats Messages|"
                + "Display the congrats pop-ups after completing an issue|ON|SYNC|Enable Sync|Sync reading data|ON|Sync now|"
                + "Last synced|Set up sync|Log in to existing account|Accounts|GOODREADS|Link your Goodreads account|"
                + "Enable Goodreads sync|Automatically add your serials and update with your reading progress|"
                + (prefs().getBoolean("goodreads_enabled", true) ? "ON|" : "OFF|")
                + "Goodreads account: N/A|Edit Goodreads Account|PREMIUM|Upgrade to Serial Premium|\u2764\ufe0f Tip Jar\ufe0f|"
                + "ABOUT|Send Feedback|\u2b50 Rate Serial Reader\ufe0f\ufe0f|Version|",
                shown.toString().replaceAll("Last synced:\n[^|]*", "Last synced").replaceAll("Version [^|]*", "Version"));

        // Each entry holds a row key, the class its click must start, and the expected extras
        // joined by spaces.
        String[][] actions = {
                {"font_settings", FontSettingsActivity.class.getName(), ""},
                {"reading_display_subsettings", DisplaySubSettings.class.getName(), ""},
                {"setup_sync", SyncTableActivity.class.getName(), "setup"},
                {"login_existing", SyncTableActivity.class.getName(), "setup login"},
                {"sync_accounts", SyncTableActivity.class.getName(), "admin"},
                {"goodreads_login", FeedbackWebViewActivity.class.getName(), "goodreads"},
                {"goodreads_settings", GoodreadsSettingsActivity.class.getName(), ""},
                {"purchase_premium", PremiumUpgradeActivity.class.getName(), ""},
                {"tip_jar", TipJarActivity.class.getName(), ""},
                {"send_feedback", FeedbackWebViewActivity.class.getName(), "feedback"}};
        for (String[] action : actions) {
            row(list, action[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // Extras are joined in the order settingsCategory, loginMode, targetCategory, and
            // missing ones print as null, which is removed before trimming. For example
            // goodreads_login gives "null null goodreads", then "  goodreads", then "goodreads";
            // an empty expected field means none of the three is set.
            String extras = (next.getStringExtra("settingsCategory") + " " + next.getStringExtra("loginMode") + " "
                    + next.getStringExtra("targetCategory")).replace("null", "").trim();
            assertEquals(action[0], action[1] + " " + action[2], next.getComponent().getClassName() + " " + extras);
        }
    }

    @Test
    public void infoRowsShowTheLastSyncOrItsErrorTheGoodreadsAccountAndTheVersion() throws Exception {
        MainActivity main = HomeTest.openMain();
        ListView list = settings(main);
        String uid = prefs().getString("bfastsync_user_id", "");
        // By the time main is open the sync user id is stored with 24 characters; the version row
        // below shows it too.
        assertEquals(24, uid.length());
        // The expected text formats the stored last-sync millis as month/day/year with a 12-hour
        // clock and AM/PM marker, in the US locale.
        String synced = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mma", java.util.Locale.US)
                .format(new java.util.Date(prefs().getLong("last_synced_date_long", 0)));
        assertEquals("Last synced:\n" + synced + "|", HomeTest.texts(row(list, "last_synced")));
        assertEquals("Goodreads account: N/A|", HomeTest.texts(row(list, "goodreads_username")));
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals("Version " + version + "\n" + uid + "\n\nCobbled together by Jordan Avery|", HomeTest.texts(row(list, "version_details")));
        int syncNow = position(list, "sync_now");
        // The visible child is clicked and re-read rather than a fresh row, because the Syncing...
        // label lives on that child until AppHost.settle lets the sync finish and the label
        // returns.
        ListsTest.child(list, syncNow).performClick();
        assertEquals("Syncing...|", HomeTest.texts(ListsTest.child(list, syncNow)));
        AppHost.settle();
        assertEquals("Sync now|", HomeTest.texts(ListsTest.child(list, syncNow)));

        // Once the error flag is set, a newly built row shows the stored reason in place of the
        // time.
        prefs().edit().putBoolean("sync_error_detected", true).putString("sync_error_reason", "Server unreachable").commit();
        assertEquals("Error syncing:\nServer unreachable|", HomeTest.texts(row(list, "last_synced")));
    }

    @Test
    public void switchesStoreTheirPrefsAndNotificationsAskPermissionAndRearmTheAlarm() throws Exception {
        // Hour 7 is stored first so the rearmed alarm's hour can be checked against it.
        prefs().edit().putInt("hour_to_update", 7).commit();
        MainActivity main = HomeTest.openMain();
        ListView list = settings(main);
        View notifications = row(list, "notifications_enabled").findViewById(R.id.subtitleCellSwitch);
        // The switch starts on, so this first click turns it off: the pref goes false, no alarm is
        // pending and no permission is requested.
        notifications.performClick();
        assertFalse(prefs().getBoolean("notifications_enabled", true));
        assertNull(alarm());
        assertNull(shadowOf(main).getLastRequestedPermission());

        // With system notifications disabled, turning the switch back on requests
        // POST_NOTIFICATIONS and schedules an alarm at the stored hour 7, local time.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        notifications.performClick();
        assertTrue(prefs().getBoolean("notifications_enabled", false));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));

        // Each pair is a row key and the preference its switch writes; only the congrats row uses
        // a different preference name.
        String[][] switches = {{"congrats_messages", "congrats_messages_enabled"}, {"goodreads_toggle", "goodreads_enabled"},
                {"sync_enabled", "sync_enabled"}};
        for (String[] toggle : switches) {
            boolean was = prefs().getBoolean(toggle[1], true);
            row(list, toggle[0]).findViewById(R.id.subtitleCellSwitch).performClick();
            // The pref is read back with the old value as default, so a click that writes nothing
            // leaves it unchanged and fails the check.
            assertEquals(toggle[1], !was, prefs().getBoolean(toggle[1], was));
        }
    }

    @Test
    public void deliveryHourIsPickedStoredRearmedAndShownOnTheHomeCountdown() throws Exception {
        HomeTest.store(HomeTest.LEDGER, 1, System.currentTimeMillis());
        MainActivity main = HomeTest.openMain();
        ListView list = settings(main);
        row(list, "new_issue_delivery").performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker hour = picker.findViewById(R.id.hourPicker);
        // With no hour stored the picker starts at 9, and displayed value 9 reads 9am, so a picker
        // index equals an hour of the day.
        assertEquals(9, hour.getValue());
        assertEquals("9am", hour.getDisplayedValues()[9]);
        hour.setValue(20);
        // Cancel closes the dialog and stores nothing, although the picker was moved to 20.
        picker.findViewById(R.id.hourPickerCancel).performClick();
        assertFalse(picker.isShowing());
        assertFalse(prefs().contains("hour_to_update"));

        row(list, "new_issue_delivery").performClick();
        picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hourPicker)).setValue(20);
        // Confirm stores 20 and reschedules the alarm for 20:00 local time.
        picker.findViewById(R.id.hourPickerConfirm).performClick();
        assertFalse(picker.isShowing());
        assertEquals(20, prefs().getInt("hour_to_update", -1));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));

        ListsTest.open(main, R.id.nav_home, R.id.homeList);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 1);
        next.set(Calendar.HOUR_OF_DAY, 20);
        next.set(Calendar.MINUTE, 0);
        // The expected count takes tomorrow at 20:00, with only hour and minute set, and truncates
        // by integer division; for example at 21:30 today the gap is 22.5 hours, shown as 22.
        long hours = (next.getTimeInMillis() - System.currentTimeMillis()) / 3600000;
        String countdown = String.join("", HomeTest.rows(main));
        assertTrue(countdown, countdown.contains("Next issues arrive:\n" + hours + " hour"));
    }

    @Test
    public void displaySettingsSwitchCongratsPickTheDarkThemeAndResetFonts() throws Exception {
        // Values away from the defaults are stored first so the reset below can be seen to
        // overwrite each one.
        prefs().edit().putString("reading_font_name", "Lora").putFloat("reading_font_size", 24).putInt("user_margin", 120).commit();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = HomeTest.startMain();
        MainActivity main = controller.get();
        ListView list = settings(main);
        int congrats = position(list, "congrats_messages");
        ListsTest.child(list, congrats);
        row(list, "reading_display_subsettings").performClick();
        // Main is paused while the display screen is on top; the congrats switch is expected to
        // show OFF only after main resumes.
        controller.pause();
        DisplaySubSettings display = follow(main, DisplaySubSettings.class);
        ListView rows = display.findViewById(R.id.displaySubsettingsList);
        assertEquals("Enable Congrats Messages|Display the congrats pop-ups after completing an issue|ON|", ListsTest.row(rows, 0));
        assertEquals("Dark Theme|", ListsTest.row(rows, 1));
        assertEquals("Reset Fonts to Default|", ListsTest.row(rows, 2));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.subtitleCellSwitch).performClick();
        assertFalse(prefs().getBoolean("congrats_messages_enabled", true));
        controller.resume();
        assertTrue(HomeTest.texts(ListsTest.child(list, congrats)).endsWith("|OFF|"));

        // Reset Fonts asks for confirmation; after the positive button, font, size, margin and
        // background are Quicksand, 16, 60 and white, and a toast confirms it.
        rows.getAdapter().getView(2, null, rows).performClick();
        ListsTest.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Quicksand", prefs().getString("reading_font_name", ""));
        assertEquals(16f, prefs().getFloat("reading_font_size", 0), 0);
        assertEquals(60, prefs().getInt("user_margin", 0));
        assertEquals("white", prefs().getString("reading_background_color", ""));
        assertEquals("Fonts reset to defaults", ShadowToast.getTextOfLatestToast());

        // Choice 0, Off, sets night mode NO, stores 1 and leaves the background white.
        rows.getAdapter().getView(1, null, rows).performClick();
        HomeTest.dialog().getListView().performItemClick(null, 0, 0);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, prefs().getInt("dark_theme_setting", 0));
        assertEquals("white", prefs().getString("reading_background_color", ""));
    }

    @Test
    public void darkThemeChoicesAreOffOnOrTheSystemSettingFromSettingsAndDisplaySettings() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = HomeTest.startMain();
        row(settings(controller.get()), "dark_theme").performClick();
        android.widget.ListAdapter choices = HomeTest.dialog().getListView().getAdapter();
        assertEquals("Off|On|Use System Setting", choices.getItem(0) + "|" + choices.getItem(1) + "|" + choices.getItem(2));
        // Choice 1, On, sets night mode YES, stores 2 and sets the reading background to black;
        // with the choices checked elsewhere the stored codes are 1 for Off, 2 for On and -1 for
        // the system setting.
        HomeTest.dialog().getListView().performItemClick(null, 1, 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, prefs().getInt("dark_theme_setting", 0));
        assertEquals("black", prefs().getString("reading_background_color", ""));
        // The screen is re-created dark, still on Settings.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The activity is read from the controller again after the looper idles, and its title and
        // window background are checked in the new theme.
        MainActivity main = controller.get();
        assertEquals("Settings", main.getSupportActionBar().getTitle());
        int background = ((android.graphics.drawable.ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor();
        // Luminance under 0.1 means a near-black background; the colour is printed in hex if the
        // check fails.
        assertTrue(Integer.toHexString(background), android.graphics.Color.luminance(background) < 0.1f);

        main = HomeTest.openMain();
        row(settings(main), "reading_display_subsettings").performClick();
        DisplaySubSettings display = follow(main, DisplaySubSettings.class);
        ListView rows = display.findViewById(R.id.displaySubsettingsList);
        rows.getAdapter().getView(1, null, rows).performClick();
        // Choice 2, Use System Setting, stores -1 and does not touch the reading background, which
        // stays black from above.
        HomeTest.dialog().getListView().performItemClick(null, 2, 2);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(-1, prefs().getInt("dark_theme_setting", 0));
        assertEquals("left as it was", "black", prefs().getString("reading_background_color", ""));
    }

    @Test
    public void goodreadsIsLinkedThroughItsPageShownAfterASyncRelinkedAndUnlinked() throws Exception {
        MainActivity main = HomeTest.openMain();
        ListView list = settings(main);
        String uid = prefs().getString("bfastsync_user_id", "");
        row(list, "goodreads_login").performClick();
        FeedbackWebViewActivity page = follow(main, FeedbackWebViewActivity.class);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("Goodreads", page.getSupportActionBar().getTitle());
        // The page URL carries the stored uid and the bridge name Android, the same name the
        // page's JavaScript interface is found under below.
        assertEquals("https://books.example/goodreads/?uid=" + uid + "&bridge=Android", web.getLastLoadedUrl());
        assertTrue(fetch(web.getLastLoadedUrl(), null).contains("name=\"username\""));
        // The connect form is posted outside the web view and its reply must call
        // goodreadsSuccess; the test then calls that method on the registered bridge itself, which
        // finishes the page and sets goodreads_setup.
        String connected = fetch("https://books.example/goodreads/connect/", "uid=" + uid + "&bridge=Android&username=reader42");
        assertTrue(connected.contains("goodreadsSuccess()"));
        ((GoodreadsJsBridge) web.getJavascriptInterface("Android")).goodreadsSuccess();
        assertTrue(page.isFinishing());
        assertTrue(prefs().getBoolean("goodreads_setup", false));

        // The account name shows only after a sync has run to its end under AppHost.settle.
        row(list, "sync_now").performClick();
        AppHost.settle();
        assertEquals("Goodreads account: reader42|", HomeTest.texts(row(list, "goodreads_username")));
        row(list, "goodreads_settings").performClick();
        GoodreadsSettingsActivity account = follow(main, GoodreadsSettingsActivity.class);
        ListView options = account.findViewById(R.id.goodreads_settings_list_view);
        assertEquals("Goodreads Account: reader42|Reintegrate with Goodreads|Unlink Goodreads|",
                ListsTest.row(options, 0) + ListsTest.row(options, 1) + ListsTest.row(options, 2));
        // Item 1 re-links: the account screen finishes and starts the web page again with
        // targetCategory goodreads and clearCache true.
        options.performItemClick(null, 1, 1);
        assertTrue(account.isFinishing());
        Intent relink = shadowOf(account).getNextStartedActivity();
        assertEquals("goodreads", relink.getStringExtra("targetCategory"));
        assertTrue(relink.getBooleanExtra("clearCache", false));

        row(list, "goodreads_settings").performClick();
        account = follow(main, GoodreadsSettingsActivity.class);
        ((ListView) account.findViewById(R.id.goodreads_settings_list_view)).performItemClick(null, 2, 2);
        AppHost.settle();
        assertEquals("Goodreads account removed", ShadowToast.getTextOfLatestToast());
        assertTrue(account.isFinishing());
        assertFalse(prefs().getBoolean("goodreads_setup", true));
        assertFalse(prefs().contains("goodreads_username"));
    }

    @Test
    public void goodreadsPageCancelLeavesItUnlinkedAndUnlinkWithoutAUserIdAsksToTryAgain() throws Exception {
        // The page is built directly with only targetCategory; goodreadsError finishes it without
        // writing goodreads_setup at all.
        FeedbackWebViewActivity page = Robolectric.buildActivity(FeedbackWebViewActivity.class,
                new Intent().putExtra("targetCategory", "goodreads")).setup().get();
        ((GoodreadsJsBridge) shadowOf(page.webView).getJavascriptInterface("Android")).goodreadsError();
        assertTrue(page.isFinishing());
        assertFalse(prefs().contains("goodreads_setup"));

        GoodreadsSettingsActivity account = Robolectric.buildActivity(GoodreadsSettingsActivity.class).setup().get();
        ((ListView) account.findViewById(R.id.goodreads_settings_list_view)).performItemClick(null, 2, 2);
        assertEquals("Error occurred, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());
    }

    @Test
    public void feedbackPageLoadsAndHandsMailAndPhoneLinksToOtherApps() throws Exception {
        MainActivity main = HomeTest.openMain();
        row(settings(main), "send_feedback").performClick();
        FeedbackWebViewActivity page = follow(main, FeedbackWebViewActivity.class);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("Feedback", page.getSupportActionBar().getTitle());
        assertEquals("https://books.example/feedback/?uid=" + prefs().getString("bfastsync_user_id", ""), web.getLastLoadedUrl());
        assertTrue(fetch(web.getLastLoadedUrl(), null).contains("href=\"mailto:support@reader.example\""));
        WebViewClient client = web.getWebViewClient();
        // The shadow web view does not run page loads, so onPageFinished is called by hand; it
        // must hide the progress bar.
        client.onPageFinished(page.webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.feedbackProgressBar).getVisibility());

        // mailto and tel links return true and are handed off as SENDTO and DIAL intents with the
        // same data; an https link also returns true but is loaded into the same web view.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, request("mailto:support@reader.example")));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@reader.example", mail.getAction() + " " + mail.getData());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, request("tel:5550100")));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:5550100", dial.getAction() + " " + dial.getData());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, request("https://books.example/feedback/?uid=x")));
        assertEquals("https://books.example/feedback/?uid=x", web.getLastLoadedUrl());
    }

    @Test
    public void kindleUpgradeEmailCarriesTheUserIdDeviceAndVersion() throws Exception {
        prefs().edit().putString("bfastsync_user_id", "u1").commit();
        PremiumUpgradeActivity premium = Robolectric.buildActivity(PremiumUpgradeActivity.class).setup().get();
        // The listener, built with 1, is clicked with the neutral button on an unshown dialog; its
        // mailto body carries uid u1, the device model, the OS release and the version name, and
        // the premium screen finishes.
        new FeedbackDialogListener(premium, 1).onClick(new AlertDialog.Builder(premium).create(), AlertDialog.BUTTON_NEUTRAL);
        Intent mail = shadowOf(premium).getNextStartedActivity();
        assertEquals("mailto:support@reader.example?subject=Kindle Fire Upgrade&body=UID: u1 Device: " + android.os.Build.MODEL
                + " Build: " + android.os.Build.VERSION.RELEASE + " Version: Version 1.0", mail.getDataString());
        assertTrue(premium.isFinishing());
    }

    @Test
    public void rateOpensTheStoreListingOrWithoutAStoreAppItsWebPage() throws Exception {
        MainActivity main = HomeTest.openMain();
        ListView list = settings(main);
        row(list, "rate").performClick();
        // Robolectric by default does not check that a started intent resolves, so the market
        // intent is recorded as it is.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + main.getPackageName(), store.getAction() + " " + store.getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only a browser is registered, for the https listing; with activity checks on, the market
        // intent no longer resolves, so the second click must fall back to the web page.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, "rate").performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
