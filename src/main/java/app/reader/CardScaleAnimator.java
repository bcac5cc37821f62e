/*
 * Spring listener that turns each spring value into a uniform X and Y scale on a
 * BookDetailClickListener's button. mode only picks a switch branch, and the two branches compute
 * the same scale.
 */
package app.reader;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Shrinks and then restores BookDetailClickListener's button as the spring progresses. Both modes do
 * the same thing.
 */
public final class CardScaleAnimator extends SimpleSpringListener
{
    public final int                  mode;
    public final View.OnClickListener listener;

    public CardScaleAnimator(final View.OnClickListener listener, final int mode)
    {
        super();
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void onSpringUpdate(Spring spring)
    {
        switch (mode)
        {
            default:
            {
                // For a value v the scale is 1 - 0.3v up to 0.5 and 0.7 + 0.3v above it: v = 0
                // gives 1.0, v = 0.5 gives 0.85 from both formulas, v = 1 gives 1.0.
                float scalar = (float)spring.getCurrentValue() * 0.3F;
                float scale = 1.0F - scalar;

                if ((float)spring.getCurrentValue() > .5D)
                {
                    scale = 0.7F + scalar;
                }

                // The listener given to the constructor must be a BookDetailClickListener, or this
                // cast throws on the first update.
                BookDetailClickListener owner = ((BookDetailClickListener)listener);
                owner.button.setScaleX(scale);
                owner.button.setScaleY(scale);
                break;
            }

            case 0:
            {
                float scalar = (float)spring.getCurrentValue() * 0.3F;
                float scale = 1.0F - scalar;

                if ((float)spring.getCurrentValue() > .5D)
                {
                    scale = 0.7F + scalar;
                }

                BookDetailClickListener owner = ((BookDetailClickListener)listener);
                owner.button.setScaleX(scale);
                owner.button.setScaleY(scale);
                break;
            }
        }
    }
}
