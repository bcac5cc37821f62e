package app.reader;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.support.TaskRunnable;

import org.tallenex.serialreader.IntroActivity;

/**
 * Ends the two fades of the intro's promo carousel. Code 0 (the fade-out is over) loads the next
 * random cover; code 1 (the fade-in is over) leaves the cover up for a while, then fades it out
 * through TaskRunnable kind 14. Together with the load's callback (SheetTask kind 20, which fades
 * the cover in) this closes the loop load, fade in, wait, fade out, next.
 */
public final class IntroFadeListener implements Animation.AnimationListener {
    /** How long a cover stays fully shown. */
    public static final long SHOW_MILLIS = 3000;

    public final IntroActivity activity;
    public final ImageView view;
    public final int code;

    public IntroFadeListener(IntroActivity activity, ImageView view, int code) {
        this.activity = activity;
        this.view = view;
        this.code = code;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.isFinishing()) {
            return;
        }
        switch (code) {
            case 0:
                activity.loadRandomPromoImage(view);
                break;
            default:
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(this, 14, view), SHOW_MILLIS);
                break;
        }
    }
}
