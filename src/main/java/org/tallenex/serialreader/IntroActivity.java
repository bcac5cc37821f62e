/*
 * Runs the first-launch intro: a cycle of random promo covers, an hour picker shown in 12-hour
 * form, a confirm button and a log-in dialog. onCreate hides the action bar and registers
 * refreshReceiver for the local refreshPostSync broadcast. It then creates the recent-image list,
 * loads a first promo image and posts an IntroPromoStep after 500 ms. Button clicks go to
 * IntroClickListener, and the dialog, fade and image callbacks are separate listener classes that
 * take this activity. hour and recentPromoIndices are the state those helpers share, and onDestroy
 * unregisters the receiver.
 */
package org.tallenex.serialreader;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reader.ConfirmDialogListener;
import app.reader.KeyboardFocusListener;
import app.reader.ImageTransform;
import app.reader.IntroClickListener;
import app.reader.IntroFadeListener;
import app.reader.IntroPromoStep;
import app.reader.LoginDialogClickListener;
import app.reader.PasswordResetClickListener;
import app.ui.sheet.SheetTask;

import app.images.CoverImages;
import app.rows.RefreshReceiver;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Random;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class IntroActivity extends AppCompatActivity {
    /** Read (and ignored) by the log-in and reset listeners. */
    public static int DEFAULT_VALUE;

    /**
     * Hour of day, read by updateHourText as 0 to 23; it starts at 9, which is shown as "9am".
     */
    public int hour = 9;
    /**
     * Indices into promoImageIds of the most recently shown images, oldest first, at most 20. It
     * is created in onCreate before the first image loads.
     */
    public ArrayList<Integer> recentPromoIndices;

    /**
     * 58 image ids, each passed to CoverImages.getCoverPath to build a promo image URL.
     */
    public final String[] promoImageIds = {
            "566606e251710112545ee80b",
            "5666395e5171011bc24c97d7",
            "566654e2517101257b4666c8",
            "566714f8517101257b4666ca",
            "56673d73517101257b4666d4",
            "5668b70f5171013f85ebcdd6",
            "5669f99e5171014c27f4e080",
            "566b5ab951710170711d1008",
            "56701cee517101775228489a",
            "566f83ed5171017751284896",
            "5675deea51710177522848a3",
            "5675f41d51710177522848a5",
            "56732252517101775128489b",
            "5673411b517101775228489f",
            "567b2439517101282d1e699d",
            "56a1629c51710124724cba48",
            "56a1255651710124724cba45",
            "56abe07d5171010c7b10a2ae",
            "56ae937d5171015305d09ed7",
            "578a5a96572ec7242dbf76a8",
            "57754d9b572ec7049cf68cb3",
            "575c4039572ec77a02dab53e",
            "57530332572ec778bd40d03a",
            "5741bdaf572ec71d5dfc6655",
            "57408055572ec7122e1cc1d7",
            "572f4ef6572ec7122d1cbe76",
            "572bf6fa572ec75f327dce24",
            "57252ed7572ec771ef5f4721",
            "571ec3015171017f6bf6795d",
            "572161e65171010c764f74df",
            "5790f0af572ec726a7c0c7cb",
            "578ba258572ec7242dbf783c",
            "5783c78f572ec77d33a7eaaa",
            "577ebd52572ec70d87bf79b2",
            "575dccde572ec77a02dab560",
            "575d953a572ec77a01dab58c",
            "57533376572ec778bd40d04c",
            "5754c936572ec77a01dab3f5",
            "571d5bb85171017f6af67925",
            "571d22115171011da9e2fc1d",
            "57194a565171011da9e2fb78",
            "571a4e3a5171011da9e2fbc2",
            "571a73755171011da9e2fbca",
            "571543635171010df3506a83",
            "57125c7c5171014e2b0cc14a",
            "570961e35171014f4997892f",
            "57095b7f5171014f4997892d",
            "570954b85171014f49978929",
            "57018c07517101233a76efcc",
            "56d7845451710127a075b4f6",
            "56ef085d5171011e901b3f7f",
            "56ce736d51710127a075b362",
            "56c2711751710168a5a44041",
            "56c3e8c251710114dd71f8c2",
            "56b027145171015305d09ede",
            "56ac3e4c5171010c7b10a2bc",
            "56a68cac517101743c67282e",
            "56a6db33517101743c672830"
    };

    /**
     * Takes alpha from full to none. Being static, it gets the activity as a parameter, and
     * IntroFadeListener is built with that activity, the same view and 0.
     */
    public static void fadeOut(IntroActivity context, ImageView view) {
        // fade image out over 500 ms

        Animation animation = new AlphaAnimation(1, 0); //  alpha goes between 0 (fully transparent) and 1 (opaque)
        animation.setInterpolator(new AccelerateInterpolator()); // accelerates towards end
        animation.setDuration(500); // time in ms
        animation.setAnimationListener(
                new IntroFadeListener(context, view, 0)
        );
        view.startAnimation(animation);
    }

    public final void loadRandomPromoImage(ImageView view) {
        // hide the view, then load a random promo image into it

        Animation animation = new AlphaAnimation(1, 0); //  alpha goes between 0 (fully transparent) and 1 (opaque)
        animation.setInterpolator(new AccelerateInterpolator()); // accelerates towards end
        animation.setDuration(1); // time in ms
        view.startAnimation(animation);

        Random rand = new Random();

        // nextInt(58) gives 0 to 57. An index still in the recent list is redrawn, and with at
        // most 20 recent out of 58, at least 38 remain, so the loop ends.
        int index = rand.nextInt(promoImageIds.length);

        while (recentPromoIndices.contains(index)) {
            index = rand.nextInt(promoImageIds.length);
            // pick a different image
        }

        // The list is added to and then trimmed: a 21st entry drops the oldest at index 0, so the
        // next call avoids the last 20 images. remove(0) is the by-position overload, not removal
        // of the value 0.
        recentPromoIndices.add(index);

        if (recentPromoIndices.size() > 20) {
            recentPromoIndices.remove(0);
        }

        String imageId = promoImageIds[index];

        // Called with false for every promo image, where the read-later page passes
        // isAccessible().
        String imageUrl = CoverImages.getCoverPath(imageId, false);

        RequestCreator request = Picasso.with(this.getApplicationContext()).load(imageUrl);

        request.transform(new ImageTransform(1));

        // SheetTask, built with this activity, the view and 20, is the Picasso callback run when
        // the load ends.
        request.into(view, new SheetTask(this, view, 20));
    }

    /**
     * Builds the 12-hour label from hour: 0 gives "12am", 9 gives "9am", 12 gives "12pm" and 15
     * gives "3pm". The checks run in order, and 12 sets its text without entering the
     * greater-than-12 branch.
     */
    public final void updateHourText() {
        String amPm = "am";

        String hourText = String.valueOf(hour);
        if (hour == 0) {
            hourText = "12";
        }
        if (hour == 12) {
            amPm = "pm";
            hourText = "12";
        }
        if (hour > 12) {
            amPm = "pm";
            hourText = String.valueOf(hour - 12);
        }

        TextView hourTextField = findViewById(org.tallenex.serialreader.R.id.introHourText);
        hourTextField.setText(hourText + amPm);
    }

    public final void showLoginDialog(String error) {
        // The themed wrapper styles the dialog with R.style.myDialog. The form layout is inflated
        // with no parent because the AlertDialog attaches it through setView.
        ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.myDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Log in");

        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
        View alertDialogView = inflater.inflate(org.tallenex.serialreader.R.layout.login_dialog, null);

        TextView errorField = alertDialogView.findViewById(org.tallenex.serialreader.R.id.login_dialog_error);

        // With a null error, the error field keeps the visibility set in the layout; a message
        // makes it visible.
        if (error != null){
            errorField.setText(error);
            errorField.setVisibility(View.VISIBLE);
        }

        EditText emailField = alertDialogView.findViewById(org.tallenex.serialreader.R.id.login_dialog_top);
        EditText passwordField = alertDialogView.findViewById(org.tallenex.serialreader.R.id.login_dialog_botom);

        emailField.setOnFocusChangeListener(new KeyboardFocusListener(this, emailField, 0));

        builder.setView(alertDialogView);

        builder.setNegativeButton("Cancel", new ConfirmDialogListener(1, this));
        builder.setPositiveButton("Submit", new LoginDialogClickListener(this, emailField, passwordField, 0));

        // The dialog is created before the forgot-password button is wired, because
        // PasswordResetClickListener takes the dialog itself.
        AlertDialog dialog = builder.create();

        Button forgotPw = alertDialogView.findViewById(org.tallenex.serialreader.R.id.login_dialog_forgot);
        forgotPw.setOnClickListener(new PasswordResetClickListener(this, emailField, dialog, 0));

        dialog.show();
        // Focus is requested after show, once the dialog's views are on screen.
        emailField.requestFocus();
    }

    /**
     * visible must not be null: unboxing a null Boolean throws NullPointerException.
     */
    public final void setLoadingVisible(Boolean visible) {
        RelativeLayout loadingWheel = findViewById(org.tallenex.serialreader.R.id.introLoading);

        if (visible) {
            loadingWheel.setVisibility(View.VISIBLE);
        } else {
            loadingWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Built once with the field, so the object registered in onCreate is the same one onDestroy
     * removes.
     */
    public final RefreshReceiver refreshReceiver = new RefreshReceiver(3, this);

    @Override
    public final void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.tallenex.serialreader.R.layout.activity_intro);

        // Registered through LocalBroadcastManager, so only in-app broadcasts with the action
        // refreshPostSync reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("refreshPostSync"));
        // This must come before loadRandomPromoImage below, which reads and appends to this list.
        recentPromoIndices = new ArrayList<Integer>();

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().hide();

        Typeface quicksandFontBold = Typeface.createFromAsset(getAssets(), "fonts/quicksandbold.otf");
        Typeface quicksandFontRegular = Typeface.createFromAsset(getAssets(), "fonts/quicksandregular.otf");

        TextView hourText = findViewById(org.tallenex.serialreader.R.id.introHourText);

        TextView logoText = findViewById(org.tallenex.serialreader.R.id.introTextLogo);
        TextView description = findViewById(org.tallenex.serialreader.R.id.introDescriptionText);
        TextView instructions = findViewById(org.tallenex.serialreader.R.id.introInstructionText);

        Button confirmButton = findViewById(org.tallenex.serialreader.R.id.introConfirmButton);

        Button buttonDecreaseHour = findViewById(org.tallenex.serialreader.R.id.introButtonDecreaseHour);

        Button buttonIncreaseHour = findViewById(org.tallenex.serialreader.R.id.introButtonIncreaseHour);

        Button buttonLogin = findViewById(org.tallenex.serialreader.R.id.introLogInButton);

        ImageView promoImage = findViewById(org.tallenex.serialreader.R.id.introPromoImage3);
        loadRandomPromoImage(promoImage);

        // A Handler built with no argument posts to this thread's looper, here the main thread, so
        // IntroPromoStep runs on the UI thread half a second later.
        Handler handler = new Handler();
        handler.postDelayed(new IntroPromoStep(this, 0), 500);

        // Decrease hour, increase hour, confirm and log in map to codes 0, 1, 2 and 3.
        buttonDecreaseHour.setOnClickListener(new IntroClickListener(this, 0));
        buttonIncreaseHour.setOnClickListener(new IntroClickListener(this, 1));
        confirmButton.setOnClickListener(new IntroClickListener(this, 2));
        buttonLogin.setOnClickListener(new IntroClickListener(this, 3));

        hourText.setTypeface(quicksandFontBold);
        logoText.setTypeface(quicksandFontBold);
        confirmButton.setTypeface(quicksandFontBold);
        description.setTypeface(quicksandFontRegular);
        instructions.setTypeface(quicksandFontRegular);
    }
}
