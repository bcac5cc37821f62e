package app.reader;

import android.text.TextPaint;

/**
 * Holds the issue text, the reading progress and the page size and paint used to paginate it.
 */
public final class ReaderViewModel extends androidx.lifecycle.ViewModel {

    public final String issueText;

    public final float progress;

    public final int pageWidth;

    public final int pageHeight;

    public final TextPaint textPaint;

    public ReaderViewModel(String issueText, float progress, int pageWidth, int pageHeight, TextPaint textPaint) {
        super();

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(issueText, "issueText");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textPaint, "textPaint");

        this.issueText = issueText;
        this.progress = progress;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.textPaint = textPaint;
    }
}
