package app.ui.sheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import org.tallenex.serialreader.R;

/**
 * Layout params built in code default mode to 1. From XML, a missing mode attribute gives 0
 * instead.
 */
public final class SheetLayoutParams extends LinearLayout.LayoutParams {

    public int mode;

    public SheetTask behavior;
    public Interpolator interpolator;

    public SheetLayoutParams() {
        super(MATCH_PARENT, WRAP_CONTENT);
        mode = 1;
    }

    /**
     * Attributes are read by index: the scroll effect, the mode (scroll flags) and an interpolator
     * resource. The TypedArray is recycled after reading.
     */
    public SheetLayoutParams(Context c, AttributeSet attrs) {
        super(c,attrs);
        mode = 1;
        TypedArray ar = c.obtainStyledAttributes(attrs, R.styleable.SheetLayout);
        mode = ar.getInt(R.styleable.SheetLayout_layout_scrollFlags, 0);
        // the scroll effect is only created when the attribute is 1
        if (ar.getInt(R.styleable.SheetLayout_layout_scrollEffect, 0) == 1) {
            behavior = new SheetTask(0);
        }
        if (ar.hasValue(R.styleable.SheetLayout_layout_scrollInterpolator)) {
            int resId = ar.getResourceId(R.styleable.SheetLayout_layout_scrollInterpolator, 0);
            interpolator = AnimationUtils.loadInterpolator(c, resId);
        }
        ar.recycle();
    }

    public SheetLayoutParams(LinearLayout.LayoutParams source) {
        super(source);
        mode = 1;
    }

    public SheetLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        mode = 1;
    }

    public SheetLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        mode = 1;
    }

}
