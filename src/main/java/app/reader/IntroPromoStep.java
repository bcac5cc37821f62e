package app.reader;

import android.widget.ImageView;

import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.R;

/**
 * A step of the intro's promo carousel, posted by IntroActivity shortly after it starts. Kind 0
 * makes sure the carousel is running: if the first cover has not arrived (its load failed, so no
 * callback will start the fade loop), it loads another random cover. Picasso drops the earlier
 * request for the same view, so only one loop ever runs.
 */
public final class IntroPromoStep implements Runnable {
    public final IntroActivity activity;
    public final int kind;

    public IntroPromoStep(IntroActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        ImageView promoImage = activity.findViewById(R.id.introPromoImage3);
        if (promoImage.getDrawable() == null) {
            activity.loadRandomPromoImage(promoImage);
        }
    }
}
