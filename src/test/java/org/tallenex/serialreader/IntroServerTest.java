/*
 * Robolectric tests that drive IntroActivity against the server Backend.start() runs: the rotating
 * promo image, logging in from the login dialog, and the forgotten-password link. startIntro
 * brings the server up before the activity is built, and openLogin fills in the dialog. A click,
 * or an explicit idle, lets the main looper deliver each button listener, and AppHost.settle then
 * waits for the server's reply. After that the tests check prefs, toasts, dialogs and the activity
 * started next. loadingShown reads the introLoading view, which the tests require to be hidden
 * again once a reply, refusal or cancel has been handled.
 */
package org.tallenex.serialreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 the intro's promo carousel, J4 logging in from the intro, J5 the password reset, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IntroServerTest {
    /**
     * The server is started first because the intro's setup loads the first promo cover from it;
     * settle lets that load finish before any test looks at the views.
     */
    private static IntroActivity startIntro() throws Exception {
        Backend.start();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AppHost.settle();
        return intro;
    }

    /** Opens the login dialog from the intro's Log in button and fills it in. */
    private static AlertDialog openLogin(IntroActivity intro, String email, String password) {
        intro.findViewById(R.id.introLogInButton).performClick();
        // Takes the dialog recorded last, so the click must have shown the login dialog at once;
        // both fields are filled before any button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_dialog_top)).setText(email);
        ((EditText) dialog.findViewById(R.id.login_dialog_botom)).setText(password);
        return dialog;
    }

    /** Clicks a view; a dialog's buttons reach their listeners through the main looper. */
    private static void click(View view) {
        view.performClick();
        // Without this idle the button's listener would not yet have run when the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean loadingShown(IntroActivity intro) {
        return intro.findViewById(R.id.introLoading).getVisibility() == View.VISIBLE;
    }

    @Test
    public void promoCoversLoadFadeAndMoveOnWithoutRepeats() throws Exception {
        IntroActivity intro = startIntro();
        ImageView promo = intro.findViewById(R.id.introPromoImage3);
        Drawable first = promo.getDrawable();
        assertNotNull("the first cover loads from the stand-in", first);

        // each cover fades in, stays 3 s and fades out before the next is loaded (Robolectric runs
        // the 500 ms fades in a few frames)
        List<Integer> shown = new ArrayList<>(intro.recentPromoIndices);
        // Waits for 24 cover changes. Each pass snapshots the recent-index list as a string and
        // advances the looper in 100 ms steps until the list differs or 30 s of looper time have
        // passed; the short real sleep gives loading threads wall-clock time between steps.
        for (int i = 0; i < 24; i++) {
            String before = intro.recentPromoIndices.toString();
            long millis = 0;
            while (before.equals(intro.recentPromoIndices.toString()) && millis < 30000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                millis += 100;
                Thread.sleep(5);
            }
            // The first change is exempt from the minimum; every later one must take at least the
            // 3000 ms display time, and no wait may reach the 30 s cap.
            assertTrue("shown for " + millis + " ms", (i == 0 || millis >= 3000) && millis < 30000);
            shown.add(intro.recentPromoIndices.get(intro.recentPromoIndices.size() - 1));
        }
        AppHost.settle();
        assertNotSame(first, promo.getDrawable());
        // recentPromoIndices ends at 20 entries, while shown keeps the whole history; every run of
        // 21 consecutive covers in shown must be distinct, so a cover comes back only after 20
        // others have been shown.
        assertEquals(20, intro.recentPromoIndices.size());
        for (int i = 0; i + 21 <= shown.size(); i++) {
            assertEquals("no cover again among the last 20", 21, new HashSet<>(shown.subList(i, i + 21)).size());
        }
    }

    @Test
    public void goodLoginStoresTheAccountSyncsAndLeavesTheIntro() throws Exception {
        // createAccount returns the new account's id, which the login must store under
        // bfastsync_user_id.
        String uid = Backend.start().createAccount("reader@mail.example", "secret1");
        IntroActivity intro = startIntro();
        AlertDialog login = openLogin(intro, "reader@mail.example", "secret1");
        shadowOf(Looper.getMainLooper()).idle();
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the press alone, so the server's reply can't have come yet
        // Loading must already be on before any reply exists; the settle below then delivers and
        // handles the login response.
        assertTrue(loadingShown(intro));
        AppHost.settle();

        assertEquals(uid, StartTest.prefs().getString("bfastsync_user_id", null));
        assertEquals("reader@mail.example", StartTest.prefs().getString("bfastsync_user_email", null));
        assertEquals("Success! Logged in", ShadowToast.getTextOfLatestToast());
        // A good login ends with MainActivity started and the intro finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void refusedLoginReopensTheDialogWithTheServersMessageAndCancelHidesLoading() throws Exception {
        Backend.start().createAccount("other@mail.example", "right");
        IntroActivity intro = startIntro();
        AlertDialog first = openLogin(intro, "other@mail.example", "wrong");
        click(first.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.settle();

        // A refused login shows a new dialog rather than the first one, carrying the server's
        // error text. Loading is off and no user id was stored; the empty default makes any stored
        // id fail the check.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertEquals("Incorrect password. Please try again.", ((TextView) again.findViewById(R.id.login_dialog_error)).getText().toString());
        assertFalse(loadingShown(intro));
        assertEquals("", StartTest.prefs().getString("bfastsync_user_id", ""));

        // Loading is switched on by hand first, so the check below shows that cancel hides it;
        // otherwise it would pass with the indicator already hidden.
        intro.setLoadingVisible(true);
        click(again.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(again.isShowing());
        assertFalse(loadingShown(intro));
    }

    @Test
    public void passwordResetSendsAValidEmailAndRefusesAnInvalidOne() throws Exception {
        Backend.start().createAccount("forgot@mail.example", "old");
        IntroActivity intro = startIntro();
        // A value that is not an email address is refused with its own new dialog, and the
        // indicator never turns on.
        AlertDialog dialog = openLogin(intro, "not-an-email", "");
        click(dialog.findViewById(R.id.login_dialog_forgot));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, refused);
        assertEquals("Please enter a valid email address", ((TextView) refused.findViewById(R.id.login_dialog_error)).getText().toString());
        assertFalse(loadingShown(intro));

        // The refusal is dismissed and a fresh login dialog is opened for a registered address.
        refused.dismiss();
        click(openLogin(intro, "forgot@mail.example", "").findViewById(R.id.login_dialog_forgot));
        AppHost.settle();
        // lastResetPassword is non-null once the server has reset that account's password, which
        // the app's request must cause.
        assertNotNull(Backend.start().lastResetPassword("forgot@mail.example"));
        assertEquals("Your password has been reset. Check your email account for an email listing your new password.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown(intro));
    }
}
