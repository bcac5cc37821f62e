package app.reader;

import android.widget.Button;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

public final class ButtonScaleAnimator extends SimpleSpringListener {
    public final int phase;
    public final Button button;

    public ButtonScaleAnimator(Button button, int phase) {
        this.phase = phase;
        this.button = button;
    }

    @Override
    public final void onSpringUpdate(Spring spring) {
        // Both phases compute the same curve, e.g. fraction 0.25 or 0.75 gives 0.925. The two
        // halves meet at 0.5 and end at scale 1.0.
        // Shrink to 85% at the halfway point, then grow back to full size.
        switch (this.phase) {
            case 0:
                float amount = (float) spring.getCurrentValue();
                float shrink = 0.3F * amount;
                float scaling = 1.0F - shrink;

                if (amount > .5) {
                    scaling = shrink + 0.7F;
                }

                this.button.setScaleX(scaling);
                this.button.setScaleY(scaling);
                return;

            default:
                float progress = (float) spring.getCurrentValue();
                float offset = 0.3F * progress;
                float scale = 1.0F - offset;

                if (progress > .5) {
                    scale = offset + 0.7F;
                }

                this.button.setScaleX(scale);
                this.button.setScaleY(scale);
                return;
        }
    }
}
