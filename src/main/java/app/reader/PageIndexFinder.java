package app.reader;

import java.util.ArrayList;

/**
 * A coroutine body that picks the page index for the stored reading progress. a() makes a fresh
 * copy bound to a new completion.
 */
public final class PageIndexFinder extends i6.f_2 implements o6.p_2 {

    public final TextPaginator paginator;

    public final ReaderViewModel viewModel;

    public PageIndexFinder(g6.d_2 completion, TextPaginator paginator, ReaderViewModel viewModel) {
        super(completion);
        this.paginator = paginator;
        this.viewModel = viewModel;
    }

    @Override
    public final g6.d_2 a(g6.d_2 completion) {
        return new PageIndexFinder(completion, paginator, viewModel);
    }

    @Override
    public final Object g(Object o, Object o2) {
        x6.k_2 scope = (x6.k_2) o;
        return ((PageIndexFinder) a((g6.d_2) o2)).j(d6.j_2.a);
    }

    @Override
    public final Object j(Object result) {
        h6.a_2 suspended = h6.a_2.COROUTINE_SUSPENDED;
        l4.b_2.W(result);

        // Progress at or below 0, or outside every page's range, falls back to the first page.
        int pageIndex = 0;
        // This relies on pageText being the pages joined in order, so each page's offset in it
        // gives its share of the book.
        ArrayList<String> pages = paginator.pagesOfText;
        String book = paginator.pageText;
        // Find the page that holds the current reading progress
        if (viewModel.progress > 0) {
            int bLength = book.length();
            int pagesLength = pages.size();
            for (int i = 0; i < pagesLength; i++) {
                String page = pages.get(i);
                int pI = w6.h_2.d1(book, page, 0, false, 6);
                int pILength = pI + page.length();
                // float start(more than or equal to), end(less than)
                float start = (float) pI / (float) bLength;
                // Clamping keeps start and end within 0..1 even when the offset is negative.
                start = start < 0.0F ? 0.0F : (start > 1.0F ? 1.0F : start);
                float end = (float) pILength / (float) bLength;
                end = end < 0.0F ? 0.0F : (end > 1.0F ? 1.0F : end);
                if (viewModel.progress >= start && viewModel.progress < end) {
                    pageIndex = i;
                    break;
                }
            }
        }
        return pageIndex;
    }
}
