/*
 * Paginates the current issue text and shows it in the reading pager. Pagination and the
 * start-page lookup run on Dispatchers.Default, and the rest touches views on the caller's
 * context. It hides the loading bar, may schedule hiding the system UI, and hands the pages to a
 * new or reused ReadingPageAdapter. It then swaps in a fresh ReadingPageChangeListener, clears
 * isLoading and moves to the clamped start page.
 */
package app.reader

import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.tallenex.serialreader.R
import org.tallenex.serialreader.ReadingPageAdapter
import org.tallenex.serialreader.ReadingRootActivity

class ReadingPagerLoader(private val readerViewModel: ReaderViewModel, private val activity: ReadingRootActivity) {

    suspend fun load() {
        val paginator = withContext(Dispatchers.Default) {
            TextPaginator(readerViewModel.issueText, readerViewModel.pageWidth, readerViewModel.pageHeight, readerViewModel.textPaint)
        }

        var currentPosition =  withContext(Dispatchers.Default) {
            // The result is cast to Int and used as the page to open, after the clamping below.
            PageIndexFinder(null, paginator, readerViewModel).invokeSuspend(Unit) as Int
        }

        ReadingRootActivity.ReadingFragment.sectionFullText = paginator.fullText

        activity.focusHandled = true

        val loadingBar = activity.findViewById<ProgressBar>(
            R.id.reading_loading_bar
        )!!
        loadingBar.visibility = View.GONE

        // The system UI is hidden after 700 ms only when neither font panel is showing.
        if ((activity.fontEditWrapper.visibility == View.GONE) && (activity.fontPickerWrapper.visibility == View.GONE)) {
            Handler().postDelayed(HideSystemUiRunnable(22, activity), 700)
        }

        val pages = paginator.pageSequences

        activity.pager = activity.findViewById(R.id.container)

        val adapter : ReadingPageAdapter

        if (activity.pager.adapter == null) {
            adapter = ReadingPageAdapter(activity, activity.supportFragmentManager)
            adapter.pages = pages
            activity.pager.adapter = adapter
        } else {
            adapter = activity.pager.adapter as ReadingPageAdapter
            adapter.pages = pages
        }

        // offset item ids by the old and new page counts
        adapter.baseId += (adapter.count + pages.size).toLong()
        adapter.notifyDataSetChanged()
        // Clearing first leaves a single listener, since each load adds a new one bound to the new
        // paginator.
        activity.pager.clearOnPageChangeListeners()
        val pageListener = ReadingPageChangeListener(activity, paginator)
        activity.pager.addOnPageChangeListener(pageListener)

        activity.isLoading = false

        val size = paginator.pageSequences.size
        // Clamps the position to 0..size; for example, a position of 12 with 10 pages becomes 10,
        // and -3 becomes 0.
        if (currentPosition>size) {
            currentPosition = size
        }
        if (currentPosition<0) {
            currentPosition = 0
        }
        // The pager reports a page only when it changes, so the page it opens on is reported here.
        val opensOnShownPage = activity.pager.currentItem == currentPosition
        activity.pager.setCurrentItem(currentPosition, false)
        if (opensOnShownPage && size > 0) {
            pageListener.onPageSelected(currentPosition)
        }
    }
}
