/*
 * Exercises the premium upgrade and tip jar screens opened from settings, and the premium
 * roadblock reached from a serial's pause switch. By default billing answers unpaid, so each
 * purchase ends with the retry toast and purchasedPremium stays false. PaidBilling.set(true)
 * switches this for one test and is reset in a finally block, so later tests see unpaid again. The
 * helpers fromSettings, issuesSettings and pause open a screen, then idle or settle the looper, so
 * prices and list rows are in place before any assertion.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.billingclient.api.PaidBilling;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J46 and J47: the premium and tip jar screens with the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        // commit makes the flag visible before any screen opens.
        StartTest.prefs().edit().putBoolean("beenHereBefore", true).commit();
    }

    /** The screen a settings row opens, with billing's replies (prices) in. */
    static <T extends android.app.Activity> T fromSettings(String key, Class<T> type) throws Exception {
        MainActivity main = HomeTest.openMain();
        // Clicks the settings row with the given key and takes the activity that click started as
        // an instance of type.
        SettingsTest.row(SettingsTest.settings(main), key).performClick();
        T screen = SettingsTest.follow(main, type);
        // Idling after the screen is built lets queued billing callbacks run, and those callbacks
        // fill in the price texts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void premiumShowsItsPriceOnBothButtonsAndAPurchaseEndsUnpaidWithTheFailureToast() throws Exception {
        PremiumUpgradeActivity premium = fromSettings("purchase_premium", PremiumUpgradeActivity.class);
        Button first = premium.findViewById(R.id.premiumPurchaseButton);
        Button second = premium.findViewById(R.id.premiumPurchaseButton2);
        // Both purchase buttons carry the same price text, and joining them checks both in one
        // assertion.
        assertEquals("Upgrade for $4.99|Upgrade for $4.99", first.getText() + "|" + second.getText());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.premiumLoading).getVisibility());
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase cannot be completed, please retry", ShadowToast.getTextOfLatestToast());
        // An unpaid ending must leave purchasedPremium unset.
        assertFalse(StartTest.prefs().getBoolean("purchasedPremium", false));
    }

    @Test
    public void tipJarShowsFourPricedSlotsEachStartingAPurchaseThatEndsUnpaidAndSendsThePurchaseEvent() throws Exception {
        TipJarActivity jar = fromSettings("tip_jar", TipJarActivity.class);
        int[] slots = {R.id.tipJarButton1, R.id.tipJarButton2, R.id.tipJarButton3, R.id.tipJarButton4};
        String[] prices = {"0.99", "2.99", "4.99", "9.99"};
        for (int i = 0; i < 4; i++) {
            Button slot = jar.findViewById(slots[i]);
            assertEquals("Tip $" + prices[i], slot.getText().toString());
            // Clearing the log each round makes index 0 below the event from this click alone.
            ShadowLog.clear();
            slot.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The toast count grows by one per slot, so each click shows exactly one new toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Purchase cannot be completed, please retry", ShadowToast.getTextOfLatestToast());
            String event = ShadowLog.getLogsForTag("EventReporter").get(0).msg;
            assertTrue(event, event.startsWith("purchase {") && event.contains("type=tip_jar")
                    && event.contains("product=org.storyshelf.tipjar_" + (i + 1)));
            // The event reports the price in cents: slot 2 at 2.99 must log price=299, within
            // 0.01.
            Matcher price = Pattern.compile("price=([0-9.]+)").matcher(event);
            assertTrue(price.find());
            assertEquals(Float.parseFloat(prices[i]) * 100, Float.parseFloat(price.group(1)), 0.01f);
        }
    }

    /** The serial's settings tab of its issues screen, as the home list opens it. */
    static BookIssuesActivity issuesSettings() throws Exception {
        // Opens the issues screen for IssuesTest.BOOK on its settings tab and settles so the list
        // rows exist.
        BookIssuesActivity issues = Robolectric.buildActivity(BookIssuesActivity.class,
                new Intent().putExtra("book_oid", IssuesTest.BOOK).putExtra("target_tab", "settings")).setup().get();
        AppHost.settle();
        return issues;
    }

    static View pause(BookIssuesActivity issues) {
        // The switch sits in the third row, index 2. getChildAt counts only rows already laid out,
        // so the list must be settled first.
        return ((ListView) issues.findViewById(R.id.bookIssuesList)).getChildAt(2).findViewById(R.id.subtitleCellSwitch);
    }

    @Test
    public void aPaidPurchaseFromTheRoadblockCompletesTheUpgradeAndThePauseSwitchThenWorks() throws Exception {
        IssuesTest.storeSerial(3);
        BookIssuesActivity issues = issuesSettings();
        // Without premium, the tap leads to the upgrade screen instead of pausing, which the
        // isPaused false check later confirms.
        pause(issues).performClick();
        PremiumUpgradeActivity premium = SettingsTest.follow(issues, PremiumUpgradeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Billing answers paid only inside the try. The finally block restores unpaid even if the
        // click throws, so other tests are unaffected.
        PaidBilling.set(true);
        try {
            premium.findViewById(R.id.premiumPurchaseButton2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            PaidBilling.set(false);
        }
        assertEquals("Thank you for supporting Daily Pages!", ShadowToast.getTextOfLatestToast());
        assertTrue(StartTest.prefs().getBoolean("purchasedPremium", false));
        assertFalse(IssuesTest.book().isPaused());
        // With purchasedPremium now set, the same tap in a newly opened issues screen pauses the
        // serial.
        pause(issuesSettings()).performClick();
        AppHost.settle();
        assertTrue(IssuesTest.book().isPaused());
    }
}
