/*
 * Builds a book's issue previews as JSON on the IO dispatcher, inside a Realm transaction run by
 * DbActionHandler. It stores the result on the activity and then asks the activity to show it.
 */
package app.reader

import app.upload.DbActionHandler
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.tallenex.serialreader.BookIssuesActivity

class BookIssuesLoader(private val bookIdViewModel: BookIdViewModel, private val activity: BookIssuesActivity) {
    suspend fun load() {
        activity.issuesJson = withContext(Dispatchers.IO) {
            // The previews are built (and cached on the sections) in a write transaction.
            val issues = JSONObject()
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction(DbActionHandler(bookIdViewModel, 10, issues))
            } finally {
                // The finally closes the Realm even if the transaction throws; the exception then
                // propagates and issuesJson is not assigned.
                realm.close()
            }
            issues
        }
        activity.showIssues()
    }
}
