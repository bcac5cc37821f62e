/*
 * Implements ContentInfoSource by forwarding each call to a single platform InputContentInfo that
 * is either created here or adopted.
 */
package app.ui.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements ContentInfoSource {

    public final InputContentInfo info;

    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        // Creates a new platform object from the content URI, description and link URI.
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    public InputContentInfoWrapper(Object info) {
        // Adopts an existing object; anything other than an InputContentInfo throws
        // ClassCastException.
        this.info = (InputContentInfo) info;
    }

    @Override
    public final void requestPermission() {
        this.info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public final Object unwrap() {
        // Returns the held instance itself.
        return this.info;
    }

    @Override
    public final Uri getContentUri() {
        return this.info.getContentUri();
    }
}
