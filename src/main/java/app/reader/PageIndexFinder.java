package app.reader;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine body that picks the page index for the stored reading progress. create() makes a fresh
 * copy bound to a new completion; ReadingPagerLoader runs invokeSuspend directly.
 */
public final class PageIndexFinder extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TextPaginator paginator;

    public final ReaderViewModel viewModel;

    public PageIndexFinder(Continuation completion, TextPaginator paginator, ReaderViewModel viewModel) {
        super(2, completion);
        this.paginator = paginator;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PageIndexFinder(completion, paginator, viewModel);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        CoroutineScope scope = (CoroutineScope) o;
        return ((PageIndexFinder) create(scope, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);

        // Progress at or below 0, or outside every page's range, falls back to the first page.
        int pageIndex = 0;
        // This relies on pageText being the pages joined in order, so each page's offset in it
        // gives its share of the book.
        ArrayList<String> pages = paginator.pagesOfText;
        String text = paginator.pageText;
        // Find the page that holds the current reading progress
        if (viewModel.progress > 0) {
            int textLength = text.length();
            int pageCount = pages.size();
            for (int i = 0; i < pageCount; i++) {
                String page = pages.get(i);
                int pageStart = text.indexOf(page);
                int pageEnd = pageStart + page.length();
                // float start(more than or equal to), end(less than)
                float start = (float) pageStart / (float) textLength;
                // Clamping keeps start and end within 0..1 even when the offset is negative.
                start = start < 0.0F ? 0.0F : (start > 1.0F ? 1.0F : start);
                float end = (float) pageEnd / (float) textLength;
                end = end < 0.0F ? 0.0F : (end > 1.0F ? 1.0F : end);
                // The page that ends the book also holds a progress of exactly 1.
                if (viewModel.progress >= start && (viewModel.progress < end || end == 1.0F)) {
                    pageIndex = i;
                    break;
                }
            }
        }
        return pageIndex;
    }
}
