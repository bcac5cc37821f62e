package app.reader;

import android.widget.Button;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Shrinks the button toward the middle of the animation and restores it at the end.
 */
public final class ButtonScaleListener extends SimpleSpringListener {
	public final Button button;

	public ButtonScaleListener(final Button button) {
		this.button = button;
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		float touchProgress = (float) spring.getCurrentValue();

		// Both curves meet at 0.85 when position is 0.5. For example, 0 gives 1.0, 0.5 gives 0.85
		// and 1 gives 1.0, so the button never goes below 0.85.
		float up = 1.0f - (0.3f * touchProgress);
		float down = 0.7f + (0.3f * touchProgress);
		float scaleVal;
		if (touchProgress > 0.5) scaleVal = down;
		else scaleVal = up;

		button.setScaleX(scaleVal);
		button.setScaleY(scaleVal);
	}
}
