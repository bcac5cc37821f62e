/*
 * Holds paints, a path and three shades of one base colour for drawing shadows. setBaseColor keeps
 * the base colour's RGB, sets alpha to 68, 20 and 0 for the start, middle and end shades, and puts
 * the start shade on colorPaint. The static colour arrays begin zero-filled, and each stop array
 * has the same length as its colour array, as gradient shaders require.
 */
package ui.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    private static final int COLOR_START_ALPHA = 68;
    private static final int COLOR_MID_ALPHA = 20;
    private static final int COLOR_END_ALPHA = 0;

    public static final int[] SHADOW_COLORS = new int[3];
    public static final float[] SHADOW_STOPS = {0f, 0.5f, 1f};

    public static final int[] SPOT_COLORS = new int[4];
    public static final float[] SPOT_STOPS = {0f, 0f, 0.5f, 1f};

    public final Paint fillPaint;
    public int startColor;
    public int midColor;
    public int endColor;
    public final Paint clearPaint = new Paint();
    public final Paint colorPaint = new Paint();
    public final Path path = new Path();
    public final Paint blurPaint;

    public ShadowRenderer() {
        // Field initializers have already created colorPaint, so setBaseColor can run before
        // fillPaint is assigned.
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The copy gives blurPaint the dither flag and FILL style, and later changes to one paint
        // do not affect the other.
        blurPaint = new Paint(fillPaint);
    }

    public final void setBaseColor(int edges) {
        // Only the alpha is replaced: black 0xFF000000 becomes 0x44000000 here, 0x14000000 for the
        // middle shade and 0x00000000 for the end.
        startColor = ColorUtils.setAlphaComponent(edges, COLOR_START_ALPHA);
        midColor = ColorUtils.setAlphaComponent(edges, COLOR_MID_ALPHA);
        endColor = ColorUtils.setAlphaComponent(edges, COLOR_END_ALPHA);
        colorPaint.setColor(startColor);
    }
}
