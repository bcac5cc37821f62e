package app.reader;

import android.graphics.text.LineBreaker;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * {@link TextPaginator} accepts HTML <var>text</var>, <var>pageWidth</var>,
 * <var>pageHeight</var> and <var>paint</var> and splits the text into pages
 * that fit the given size when laid out with the paint.
 */
public final class TextPaginator {

    /**
     * Raw HTML source. pageSources are cut from this string, while the other lists hold rendered
     * text.
     */
    public final String text;
    
    public final int pageWidth; // page text width

    public final int pageHeight; // page height - fixed

    public final TextPaint paint;

    public final float lineSpacingExtra = 0.0f;
    
    public final float lineSpacingMultiplier = 1.0f;

    /**
     * The three page lists stay parallel: index i in each describes the same page.
     */
    public final ArrayList<CharSequence> pageSequences = new ArrayList<>();

    public final ArrayList<String> pagesOfText = new ArrayList<>();

    public final ArrayList<CharSequence> pageSources = new ArrayList<>();

    public String fullText = "";

    /**
     * This is the rendered pages joined in order, which PageIndexFinder uses as the whole book.
     */
    public String pageText = "";

    public Spanned spannedText;

    /**
     * Rendered length over source length, for example 800 / 1000 = 0.8. Rendered offsets are
     * divided by it to get a source offset.
     */
    public float textRatio;

    public TextPaginator(String text, int pageWidth, int pageHeight, TextPaint paint) {
        super();
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");

        this.text = text;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.paint = paint;

        //noinspection UnnecessaryLocalVariable
        String tempText = text;
        // API 24 and later use the flags-taking parse with flags 0. Older releases only have the
        // one-argument Html.fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            this.spannedText = HtmlCompat.fromHtml(tempText, 0);
        } else {
            this.spannedText = Html.fromHtml(tempText);
        }
        this.fullText = String.valueOf(spannedText);
        this.textRatio = (float) this.fullText.length() / text.length();

        // the remaining text shrinks with each page taken off the front
        CharSequence remainingText = this.spannedText;
        while (!(remainingText == null || remainingText.length() == 0)) {
            CharSequence trimmed = StringsKt.trim(remainingText);

            StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(trimmed, 0, trimmed.length(), paint, pageWidth);
            Intrinsics.checkNotNullExpressionValue(layoutBuilder, "obtain(\n            form…aint, pageWidth\n        )");

            layoutBuilder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            // LineBreaker exists only from API 29, so older releases use the StaticLayout
            // constant.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                layoutBuilder.setBreakStrategy(LineBreaker.BREAK_STRATEGY_HIGH_QUALITY);
            } else {
                layoutBuilder.setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY);
            }
            layoutBuilder.setEllipsize(null);
            layoutBuilder.setText(trimmed);
            layoutBuilder.setTextDirection(TextDirectionHeuristics.LTR);
            layoutBuilder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
            layoutBuilder.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

            StaticLayout pageLayout = layoutBuilder.build();

            Intrinsics.checkNotNullExpressionValue(pageLayout, "layoutBuilder.build()");

            // The test is strict, so text exactly pageHeight tall goes through the split branch
            // instead.
            if (pageLayout.getHeight() < pageHeight) {
                // The remaining text fits on this page
                this.pageSequences.add(trimmed);
                String page = trimmed.toString();
                this.pageText += page;
                this.pagesOfText.add(page);
                // Estimate where this page starts in the source text
                float startIndex = StringsKt.indexOf(this.fullText, page, 0, false)
                        / this.textRatio;
                // Math.round(NaN) would quietly return 0, so NaN is rejected instead.
                if (Float.isNaN(startIndex)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                // With textRatio 0.8, a rendered offset of 400 starts the source at 500.
                String pageSource = text.substring(Math.round(startIndex));
                Intrinsics.checkNotNullExpressionValue(pageSource, "this as java.lang.String).substring(startIndex)");
                this.pageSources.add(pageSource);

                remainingText = null;
            } else {
                // Text overflows, cut the page before the first line that reaches the page height
                int lineCount = pageLayout.getLineCount();
                var layoutText = pageLayout.getText();

                int i = 0;
                // Iterate from first line and break after the first hidden one found
                while (i < lineCount) {
                    int lineBottom = pageLayout.getLineBottom(i);
                    // A line whose bottom touches the page edge moves to the next page, matching
                    // the strict fit test above.
                    if (pageHeight <= lineBottom) {
                        // the remaining lines go to the next page; a first line taller than the
                        // page still takes a page of its own
                        int pageEnd = pageLayout.getLineStart(Math.max(i, 1));
                        CharSequence segment = layoutText.subSequence(0, pageEnd);
                        String splitText = segment.toString();
                        float splitStartIndex = StringsKt.indexOf(this.fullText, splitText, 0, false)
                                / this.textRatio;
                        if (Float.isNaN(splitStartIndex)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }

                        int sourceStart = Math.round(splitStartIndex);
                        // The end uses the rendered length of the page as a count of source
                        // characters.
                        String pageSource = text.substring(sourceStart, sourceStart + pageEnd);
                        Intrinsics.checkNotNullExpressionValue(pageSource, "this as java.lang.String…ing(startIndex, endIndex)");
                        this.pageSequences.add(segment);
                        this.pageSources.add(pageSource);
                        this.pageText += splitText;
                        this.pagesOfText.add(splitText);
                        remainingText = layoutText.subSequence(pageEnd, layoutText.length());
                        break; // exit loop, go to next page
                    }
                    i++;
                }
                // No line reached the page height, stop paginating
                if (i >= lineCount) {
                    remainingText = null;
                }
            }
        }
    }
}
