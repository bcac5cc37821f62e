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
 * Layout params built in code default scrollFlags to 1. From XML, a missing scrollFlags attribute gives 0
 * instead.
 */
public final class SheetLayoutParams extends LinearLayout.LayoutParams {

    public int scrollFlags;

    public SheetTask scrollEffect;
    public Interpolator scrollInterpolator;

    public SheetLayoutParams() {
        super(MATCH_PARENT, WRAP_CONTENT);
        scrollFlags = 1;
    }

    /**
     * Attributes are read by index: the scroll effect, the scrollFlags (scroll flags) and an interpolator
     * resource. The TypedArray is recycled after reading.
     */
    public SheetLayoutParams(Context context, AttributeSet attrs) {
        super(context,attrs);
        scrollFlags = 1;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SheetLayout);
        scrollFlags = a.getInt(R.styleable.SheetLayout_layout_scrollFlags, 0);
        // the scroll effect is only created when the attribute is 1
        if (a.getInt(R.styleable.SheetLayout_layout_scrollEffect, 0) == 1) {
            scrollEffect = new SheetTask(0);
        }
        if (a.hasValue(R.styleable.SheetLayout_layout_scrollInterpolator)) {
            int resId = a.getResourceId(R.styleable.SheetLayout_layout_scrollInterpolator, 0);
            scrollInterpolator = AnimationUtils.loadInterpolator(context, resId);
        }
        a.recycle();
    }

    public SheetLayoutParams(LinearLayout.LayoutParams source) {
        super(source);
        scrollFlags = 1;
    }

    public SheetLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        scrollFlags = 1;
    }

    public SheetLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        scrollFlags = 1;
    }

}
