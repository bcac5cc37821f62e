/*
 * Holds one book's id in a ViewModel, and the constructor rejects a null id.
 */
package app.reader;

import androidx.lifecycle.ViewModel;

public final class BookIdViewModel extends ViewModel {
    public final String bookId;

    public BookIdViewModel(String bookID) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookID, "bookID");
        this.bookId = bookID;
    }
}
