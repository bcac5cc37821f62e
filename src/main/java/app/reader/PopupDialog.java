/*
 * Builds a full-width, alert-styled popup whose content depends on a mode string. The modes are a
 * rotating congratulation after an issue is finished, a badge announcement read from Realm by
 * badge id, and a prompt with a primary and a secondary button. The constructors only store the
 * context and mode. All views are filled in onCreate, which loads the layout, picks texts and an
 * image, and wires each button to a DialogButtonListener with a distinct action code.
 */
package app.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.text.NumberFormat;
import java.util.Locale;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.tallenex.serialreader.R;

public final class PopupDialog extends Dialog {
    public final Context context;
    public String badgeId;
    public final String mode;

    /**
     * The three text arrays each hold 30 entries and share one index, and only the length of this
     * array bounds it. Adding or removing an entry in one array without the others shifts the
     * matching texts or throws ArrayIndexOutOfBoundsException.
     */
    public final String[] celebrationTitles = {"Yahoo!", "Wow!", "Cheers!", "Yowza!", "You did it!", "Bang your drum!", "Celebrate!", "A Proclamation!", "Whee!", "Huzzah!", "Unbelievable!", "Hallelujah!", "Epic!", "Joyous!", "Hot Dog!", "Good gravy!", "Let's dance!", "No way!", "I say!", "Magical!", "Divine!", "Egads!", "Alakazam!", "Eureka!", "Slow down!", "My word!", "Celebrate!", "What's that?", "Take a bow!", "OMG"};
    public final String[] issueMessages = {"You finished another issue. Kick up your heels!",
            "That's another issue finished. Celebrate!",
            "Cheers to you! That's another issue completed!",
            "Gee whiz, that's another issue finished!",
            "Another issue finished, great work!",
            "Cause you've just finished another issue. Yahoo!",
            "We're dancing cause you've finished yet another issue. Great stuff!",
            "We hereby proclaim you are awesome for finishing another issue!",
            "You've finished another issue! Simply amazing.",
            "Simply stunning! You've finished another issue!",
            "Three cheers for you! Another issue vanquished!",
            "Congrats on another issue finished!",
            "We can hardly believe it: that's another issue finished!",
            "You've finished an issue! Impressive!",
            "I must sing your praises for another issue vanquished!",
            "It's unbelievable how much you've read!",
            "That's another issue done, time to celebrate!",
            "We simply can't believe how much you've read!",
            "Another issue in the can? Simply corking old top!",
            "Your reading pace is downright enchanting - keep it up!",
            "I can't keep it quiet: you've finished another issue!",
            "What? Another issue finished? Bravo!",
            "And just like that another issue disappears",
            "Your reading skills are out of this world",
            "Another issue finished; I can't keep up!",
            "Finished another issue? Cue the festivities!",
            "Another issue done! We can't help but dance",
            "Another issue done? I don't believe my ears",
            "I take my hat off to you for such fine reading",
            "We're so impressed you've finished another issue!"};
    public final String[] buttonLabels = {"Cool stuff", "Huzzah!", "Aw shucks", "Super", "Thanks!", "Boom!", "Alrighty", "Sweet", "Cool beans", "Take a bow", "Cool", "Thanks!", "Impressive", "Rock on", "Blush", "Wow", "Awesome", "Believe it", "What ho!", "Nice", "Woof", "Thanks!", "Magical", "Nerd alert", "Rock on", "Indeed", "Super", "Believe it", "What an honor", "Chill out"};

    /**
     * Any mode other than the three handled in onCreate leaves the popup with only the layout's
     * own views. This constructor leaves badgeId null.
     */
    public PopupDialog(Context context, String mode) {
        super(context, android.R.style.Theme_Material_Light_Dialog_Alert);

        this.context = context;
        this.mode = mode;
    }

    /**
     * This constructor always opens in badge mode, and badgeId is the Realm oid that onCreate
     * looks up.
     */
    public PopupDialog(Activity context, String badgeId) {
        super(context, android.R.style.Theme_Material_Light_Dialog_Alert);

        this.context = context;
        this.mode = "new_badge";
        this.badgeId = badgeId;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_popup);

        // The current window parameters are copied first so that only the width changes.
        // Math.round(-1 * .90) gives -1, which is MATCH_PARENT, so the popup spans the screen
        // width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = (int) Math.round(WindowManager.LayoutParams.MATCH_PARENT * .90);
        this.getWindow().setAttributes(lp);

        if (mode.equals("issue_completed")) {
            int currentIndex;

            // Step through the celebration texts, remembering the position between popups.
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preferences_label), Context.MODE_PRIVATE);
            // The stored index defaults to -1 when absent, so the first popup uses index 0. After
            // that it wraps from 30 back to 1: a stored 29 gives 30, which becomes 1, so index 0
            // appears only once.
            currentIndex = prefs.getInt("success_image", -1) + 1;
            if (currentIndex >= celebrationTitles.length) {
                currentIndex = 1;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("success_image", currentIndex);
            editor.apply();

            this.setTitle(celebrationTitles[currentIndex]);

            TextView description = this.findViewById(R.id.popupDescription);
            description.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksandregular.otf"));
            description.setText(issueMessages[currentIndex]);

            ImageView img = this.findViewById(R.id.popupImage);
            try {
                // Image names run one above the index, so index 0 loads drawable success1 and
                // index 29 loads success30. The drawable is found by reflection on the generated
                // R.drawable class.
                String successField = "success" + (currentIndex + 1);
                int imageResource = R.drawable.class.getField(successField).getInt(null);
                RequestCreator imageRequest = Picasso.with(context).load(imageResource);
                imageRequest.transform(new ImageTransform(1));
                imageRequest.into(img, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            Button button = this.findViewById(R.id.popupButton);
            button.setOnClickListener(new DialogButtonListener(this, 0));
            button.setText(buttonLabels[currentIndex]);
            button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksandbold.otf"));
        } else if (mode.equals("new_badge")) {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery query = realm.where(Badge.class);
            query.equalTo("oid", badgeId);
            // findFirst returns null when no badge has this oid. The popup is then dismissed
            // before any view is filled, and the Realm opened above is closed on both paths.
            Badge badge = (Badge) query.findFirst();

            if (badge == null) {
                realm.close();
                this.dismiss();
                return;
            }

            this.setTitle("New Badge: " + badge.getName());

            TextView description = this.findViewById(R.id.popupDescription);
            description.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksandregular.otf"));
            description.setText(badge.getDescription());

            TextView descriptionTop = this.findViewById(R.id.popupDescriptionTop);
            descriptionTop.setVisibility(View.VISIBLE);
            descriptionTop.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksanditalic.otf"));
            // US grouping is used whatever the device locale, e.g. 1500 becomes "1,500".
            String formattedValue = NumberFormat.getNumberInstance(Locale.US).format(badge.getValue());
            String metric = badge.getMetric();

            // Drop the trailing plural letter when the count is one.
            if (badge.getValue() == 1) {
                // For example, a metric of "issues" with a value of 1 becomes "issue", giving "1
                // issue read".
                metric = metric.substring(0, metric.length() - 1);
            }
            descriptionTop.setText(formattedValue + " " + metric + " read");

            ImageView img = this.findViewById(R.id.popupImage);
            // Every badge field is read before the Realm is closed below, because a managed Realm
            // object cannot be read after its Realm closes. Only the plain URL string is used
            // afterwards.
            String imageUrl = app.images.CoverImages.toUrl(badge.getOid());
            realm.close();

            RequestCreator imageRequest = Picasso.with(context).load(imageUrl);
            imageRequest.transform(new ImageTransform(1));
            imageRequest.into(img, null);

            Button button = this.findViewById(R.id.popupButton);
            button.setOnClickListener(new DialogButtonListener(this, 1));
            button.setText("Ok");
            button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksandbold.otf"));
        } else if (mode.equals("premiumPrompt")) {
            this.setTitle("Help Support Serial Reader");

            ImageView img = this.findViewById(R.id.popupImage);
            RequestCreator imageRequest = Picasso.with(context).load(R.drawable.premium_prompt);
            imageRequest.transform(new ImageTransform(1));
            imageRequest.into(img, null);

            TextView description = this.findViewById(R.id.popupDescription);
            description.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksandregular.otf"));
            description.setText("Enable Read Ahead, iCloud Sync, Read Later, more fonts, highlighting, notes, & more!");

            Button button = this.findViewById(R.id.popupButton);
            button.setOnClickListener(new DialogButtonListener(this, 2));
            button.setText("More info ›");
            button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksandbold.otf"));

            Button buttonSecondary = this.findViewById(R.id.popupButtonSecondary);
            buttonSecondary.setVisibility(View.VISIBLE);
            buttonSecondary.setText("No thanks");
            buttonSecondary.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/quicksandregular.otf"));
            buttonSecondary.setOnClickListener(new DialogButtonListener(this, 3));
        }
    }
}
