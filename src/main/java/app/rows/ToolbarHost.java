/*
 * Declares the toolbar operations a host supplies: title, context, overflow state, menu
 * installation and navigation icon.
 */
package app.rows;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.menu.MenuBuilder;

public interface ToolbarHost {

	void setTitleRes(int resId);

    Context getContext();

    public abstract boolean isOverflowShowing();

    public abstract void setMenu(MenuBuilder menu, int defaultMenu);

    public abstract Drawable getNavigationIcon();

}
