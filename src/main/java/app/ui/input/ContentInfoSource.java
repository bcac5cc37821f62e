/*
 * Abstracts content an input method commits: its URIs, description, read permission and platform
 * object.
 */
package app.ui.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfoSource {

    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();

    Object unwrap();

    Uri getContentUri();
}
