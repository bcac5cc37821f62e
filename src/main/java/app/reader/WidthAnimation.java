/*
 * Animates a view's layout width in a straight line from startWidth to endWidth. New layout params
 * are set on each frame, so the view is measured again every frame.
 */
package app.reader;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class WidthAnimation extends Animation {
    public final View view;
    public final int startWidth;
    public final int endWidth;

    public WidthAnimation(View view, int startWidth, int endWidth) {
        this.view = view;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        final ViewGroup.LayoutParams lp = this.view.getLayoutParams();

        // The last value plus the elapsed time * the number of pixels to add (i.e., the new value)
        if (this.startWidth <= this.endWidth){
            // When growing, a start of 100 and an end of 300 at time 0.5 give 200. Equal widths
            // also land here and stay fixed.
            lp.width = (int) (startWidth + ((endWidth - startWidth) * interpolatedTime));
        }
        else if (this.startWidth >= this.endWidth){
            // When shrinking, a start of 300 and an end of 100 at time 0.25 give 250. The cast
            // drops any fraction, rounding toward zero.
            lp.width = (int) (startWidth - ((startWidth - endWidth) * interpolatedTime));
        }
        this.view.setLayoutParams(lp);
    }
}
