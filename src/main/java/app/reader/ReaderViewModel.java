package app.reader;

import android.text.TextPaint;

/**
 * Holds the issue text, the reading progress and the page size and paint used to paginate it.
 */
public final class ReaderViewModel extends androidx.lifecycle.t0_2 {

    public final String issueText;

    public final float progress;

    public final int pageWidth;

    public final int pageHeight;

    public final TextPaint textPaint;

    public ReaderViewModel(String issueText, float progress, int pageWidth, int pageHeight, TextPaint textPaint) {
        super();

        k4.e_2.s(issueText, "issueText");
        k4.e_2.s(textPaint, "textPaint");

        this.issueText = issueText;
        this.progress = progress;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.textPaint = textPaint;
    }
}
