package app.reader

import kotlinx.coroutines.withContext
import org.tallenex.serialreader.BookIssuesActivity
import x6.r_2

class BookIssuesLoader(private val bookIdViewModel: BookIdViewModel, private val activity: BookIssuesActivity) {
    suspend fun load() {
        // showIssues runs only after issuesJson has been assigned.
        activity.issuesJson = withContext(r_2.b) {
            app.reader.RealmWriteCoroutine().task
        }
        activity.showIssues()
    }
}
