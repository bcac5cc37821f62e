/*
 * Maps a daily per-issue reading row onto Java accessors: each public getX or setX delegates to a
 * realmGet$ or realmSet$ method, where the getters are abstract and the setters write straight
 * into the proxy's row by column key. Each setter takes one of two paths chosen by the proxy
 * state: during construction it writes through the row's Table, otherwise it validates the Realm
 * and writes to the Row itself. All six columns are boxed types, so null can be stored in every
 * one of them and goes through setNull instead of a typed setter.
 */
package app.reader;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

/**
 * The getters come from a generated subclass. Every setter here casts this to
 * io.realm.app_reader_ReadingStatRealmProxy, so an instance that is not one throws
 * ClassCastException on any setter call. The daily reading stat of one issue: bookID, date,
 * sectionNumber, wordsRead, issueFinished and needsSync. Its schema name is RealmBookBase.
 */
@RealmClass(name = "RealmBookBase")
public abstract class ReadingStat extends RealmObject {
    /**
     * Returns a boxed Integer, so a null column reaches callers as null; unboxing it into an int
     * throws NullPointerException.
     */
    public abstract Integer realmGet$sectionNumber();

    /**
     * Boxed like sectionNumber; its setter stores the value as a long column.
     */
    public abstract Integer realmGet$wordsRead();

    // Setters write through the generated proxy; while the object is under construction
    // a value is only stored when defaults are accepted.
    public final void realmSet$needsSync(Boolean value) {
        io.realm.app_reader_ReadingStatRealmProxy proxy = (io.realm.app_reader_ReadingStatRealmProxy) this;
        // The proxy state supplies the construction flag, the row and the Realm, and is read once
        // per call.
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        // While the object is under construction, the write happens only if default values are
        // accepted. Otherwise the realm is checked before the write.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                // Null takes its own call because non-null values use a typed write.
                if (value == null) {
                    // The trailing true passes the write to the Table as a default value, which is
                    // allowed only during construction.
                    row.getTable().setNull(proxy.columnInfo.needsSyncColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setBoolean(proxy.columnInfo.needsSyncColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            // Throws IllegalStateException when the Realm is closed or used from another thread,
            // before any row is touched.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.needsSyncColKey);
            } else {
                // The Boolean is unboxed here, which is safe only because null was handled just
                // above.
                proxy.realmGet$proxyState().getRow$realm().setBoolean(proxy.columnInfo.needsSyncColKey, value);
            }
        }
    }

    /**
     * Each setter targets its own column key of proxy.columnInfo. A copied setter that keeps the
     * old key writes into the wrong column.
     */
    public final void realmSet$issueFinished(Boolean value) {
        io.realm.app_reader_ReadingStatRealmProxy proxy = (io.realm.app_reader_ReadingStatRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        // The same two paths as realmSet$needsSync, on the issueFinished column.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.issueFinishedColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setBoolean(proxy.columnInfo.issueFinishedColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            // The managed path writes to the Row directly and passes no default flag.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.issueFinishedColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setBoolean(proxy.columnInfo.issueFinishedColKey, value);
            }
        }
    }

    public final void realmSet$sectionNumber(Integer value) {
        io.realm.app_reader_ReadingStatRealmProxy proxy = (io.realm.app_reader_ReadingStatRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                // Null is checked before intValue(), which would throw NullPointerException on a
                // null Integer.
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.sectionNumberColKey, row.getObjectKey(), true);
                } else {
                    // The int is widened to the long column, so a value of 7 is stored as 7L and
                    // read back as Integer 7.
                    row.getTable().setLong(proxy.columnInfo.sectionNumberColKey, row.getObjectKey(), value.intValue(), true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.sectionNumberColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setLong(proxy.columnInfo.sectionNumberColKey, value.intValue());
            }
        }
    }

    public final void realmSet$wordsRead(Integer value) {
        // No range check: a negative or zero word count is written exactly as passed.
        io.realm.app_reader_ReadingStatRealmProxy proxy = (io.realm.app_reader_ReadingStatRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.wordsReadColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setLong(proxy.columnInfo.wordsReadColKey, row.getObjectKey(), value.intValue(), true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.wordsReadColKey);
            } else {
                // For example, 1250 words are stored as 1250L in the wordsRead column.
                proxy.realmGet$proxyState().getRow$realm().setLong(proxy.columnInfo.wordsReadColKey, value.intValue());
            }
        }
    }

    public final void realmSet$date(String value) {
        // The date is kept as text and its format is not checked; the string is stored exactly as
        // passed.
        io.realm.app_reader_ReadingStatRealmProxy proxy = (io.realm.app_reader_ReadingStatRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.dateColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(proxy.columnInfo.dateColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.dateColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setString(proxy.columnInfo.dateColKey, value);
            }
        }
    }

    public final void realmSet$bookID(String value) {
        // The book id is written as given, and nothing here checks that a Book with that id
        // exists.
        io.realm.app_reader_ReadingStatRealmProxy proxy = (io.realm.app_reader_ReadingStatRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.bookIDColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(proxy.columnInfo.bookIDColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.bookIDColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setString(proxy.columnInfo.bookIDColKey, value);
            }
        }
    }

    /**
     * Only proxy instances call realm$injectObjectContext(); a plain subclass instance skips it.
     */
    public ReadingStat() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Like the other getters, it is implemented by the proxy and reads the current row value.
     */
    public abstract String realmGet$bookID();

    public abstract String realmGet$date();

    public abstract Boolean realmGet$issueFinished();

    public abstract Boolean realmGet$needsSync();

    /**
     * Each public accessor only delegates, so calling a setter on an instance that is not a proxy
     * fails in the realmSet$ cast.
     */
    public String getBookID() {
        return realmGet$bookID();
    }

    public void setBookID(String bookID) {
        realmSet$bookID(bookID);
    }

    public String getDate() {
        return realmGet$date();
    }

    /**
     * Passing null stores a null date column, not an empty string.
     */
    public void setDate(String date) {
        realmSet$date(date);
    }

    public Integer getSectionNumber() {
        return realmGet$sectionNumber();
    }

    /**
     * Passing null stores null in the column, and getSectionNumber returns that null unchanged.
     */
    public void setSectionNumber(Integer sectionNumber) {
        realmSet$sectionNumber(sectionNumber);
    }

    public Integer getWordsRead() {
        return realmGet$wordsRead();
    }

    /**
     * Passing null stores null, not 0, so callers that add up word counts have to handle null.
     */
    public void setWordsRead(Integer wordsRead) {
        realmSet$wordsRead(wordsRead);
    }

    public Boolean getIssueFinished() {
        return realmGet$issueFinished();
    }

    /**
     * Null is kept as its own state here, separate from false.
     */
    public void setIssueFinished(Boolean issueFinished) {
        realmSet$issueFinished(issueFinished);
    }

    /**
     * As with issueFinished, null is written as a null column and not as false.
     */
    public void setNeedsSync(Boolean needsSync) {
        realmSet$needsSync(needsSync);
    }
}
