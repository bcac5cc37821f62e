/*
 * Static helpers for launcher shortcuts and editor content types. The label methods return the
 * builder they are given, so calls can chain, for example createStoreShortcutBuilder, then
 * applyNewSerialLabel, then applyBrowseLabel.
 */
package app.ui.input;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;

public abstract class ShortcutUtils {

    public static ShortcutInfo.Builder createStoreShortcutBuilder(Context context) {
        // The store shortcut always uses the fixed id store_1, so rebuilding it updates the same
        // shortcut.
        return new ShortcutInfo.Builder(context, "store_1");
    }

    public static ShortcutInfo.Builder createShortcutBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }

    public static ShortcutInfo.Builder applyBrowseLabel(ShortcutInfo.Builder builder) {
        return builder.setLongLabel("Browse for a new book to read");
    }

    public static void init() {
    }

    public static void publishDynamicShortcuts(ShortcutManager shortcutManager, ArrayList shortcuts) {
        // setDynamicShortcuts replaces the app's whole dynamic set with this list.
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        // Declares which MIME types the editor accepts through commitContent.
        editorInfo.contentMimeTypes = mimeTypes;
    }

    public static ShortcutInfo.Builder applyNewSerialLabel(ShortcutInfo.Builder builder) {
        return builder.setShortLabel("New Serial");
    }
}
