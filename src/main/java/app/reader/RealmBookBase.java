package app.reader;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The getters come from a generated subclass. Every setter here casts this to
 * io.realm.app_reader_RealmBookBaseRealmProxy, so an instance that is not one throws
 * ClassCastException on any setter call. The daily reading stat: title is the schema's bookID,
 * subtitle date, position sectionNumber, rating wordsRead, isStarred issueFinished and isRead
 * needsSync; the callers use both sets of names.
 */
public abstract class RealmBookBase extends RealmObject {
    public abstract Integer realmGet$position();

    public abstract Integer realmGet$rating();

    // Setters write through the generated proxy; while the object is under construction
    // a value is only stored when defaults are accepted.
    public final void realmSet$isRead(Boolean value) {
        io.realm.app_reader_RealmBookBaseRealmProxy proxy = (io.realm.app_reader_RealmBookBaseRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        // While the object is under construction, the write happens only if default values are
        // accepted. Otherwise the realm is checked before the write.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                // Null takes its own call because non-null values use a typed write.
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.isReadColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setBoolean(proxy.columnInfo.isReadColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.isReadColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setBoolean(proxy.columnInfo.isReadColKey, value);
            }
        }
    }

    /**
     * Each setter targets its own column key of proxy.columnInfo. A copied setter that keeps the
     * old key writes into the wrong column.
     */
    public final void realmSet$isStarred(Boolean value) {
        io.realm.app_reader_RealmBookBaseRealmProxy proxy = (io.realm.app_reader_RealmBookBaseRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.isStarredColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setBoolean(proxy.columnInfo.isStarredColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.isStarredColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setBoolean(proxy.columnInfo.isStarredColKey, value);
            }
        }
    }

    public final void realmSet$position(Integer value) {
        io.realm.app_reader_RealmBookBaseRealmProxy proxy = (io.realm.app_reader_RealmBookBaseRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                // Null is checked before intValue(), which would throw NullPointerException on a
                // null Integer.
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.positionColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setLong(proxy.columnInfo.positionColKey, row.getObjectKey(), value.intValue(), true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.positionColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setLong(proxy.columnInfo.positionColKey, value.intValue());
            }
        }
    }

    public final void realmSet$rating(Integer value) {
        io.realm.app_reader_RealmBookBaseRealmProxy proxy = (io.realm.app_reader_RealmBookBaseRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.ratingColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setLong(proxy.columnInfo.ratingColKey, row.getObjectKey(), value.intValue(), true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.ratingColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setLong(proxy.columnInfo.ratingColKey, value.intValue());
            }
        }
    }

    public final void realmSet$subtitle(String value) {
        io.realm.app_reader_RealmBookBaseRealmProxy proxy = (io.realm.app_reader_RealmBookBaseRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.subtitleColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(proxy.columnInfo.subtitleColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.subtitleColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setString(proxy.columnInfo.subtitleColKey, value);
            }
        }
    }

    public final void realmSet$title(String value) {
        io.realm.app_reader_RealmBookBaseRealmProxy proxy = (io.realm.app_reader_RealmBookBaseRealmProxy) this;
        io.realm.ProxyState<?> proxyState = proxy.realmGet$proxyState();
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                io.realm.internal.Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(proxy.columnInfo.titleColKey, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(proxy.columnInfo.titleColKey, row.getObjectKey(), value, true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxy.realmGet$proxyState().getRow$realm().setNull(proxy.columnInfo.titleColKey);
            } else {
                proxy.realmGet$proxyState().getRow$realm().setString(proxy.columnInfo.titleColKey, value);
            }
        }
    }

    /**
     * Only proxy instances call realm$injectObjectContext(); a plain subclass instance skips it.
     */
    public RealmBookBase() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public abstract String realmGet$title();

    public abstract String realmGet$subtitle();

    public abstract Boolean realmGet$isStarred();

    public abstract Boolean realmGet$isRead();

    public String getBookID() {
        return realmGet$title();
    }

    public void setBookID(String bookID) {
        realmSet$title(bookID);
    }

    public void setTitle(String bookID) {
        realmSet$title(bookID);
    }

    public String getDate() {
        return realmGet$subtitle();
    }

    public void setDate(String date) {
        realmSet$subtitle(date);
    }

    public void setSubtitle(String date) {
        realmSet$subtitle(date);
    }

    public Integer getSectionNumber() {
        return realmGet$position();
    }

    public void setSectionNumber(Integer sectionNumber) {
        realmSet$position(sectionNumber);
    }

    public void setPosition(Integer sectionNumber) {
        realmSet$position(sectionNumber);
    }

    public Integer getWordsRead() {
        return realmGet$rating();
    }

    public Integer getRating() {
        return realmGet$rating();
    }

    public void setWordsRead(Integer wordsRead) {
        realmSet$rating(wordsRead);
    }

    public void setRating(Integer wordsRead) {
        realmSet$rating(wordsRead);
    }

    public Boolean getIssueFinished() {
        return realmGet$isStarred();
    }

    public void setIssueFinished(Boolean issueFinished) {
        realmSet$isStarred(issueFinished);
    }

    public void setStarred(Boolean issueFinished) {
        realmSet$isStarred(issueFinished);
    }

    public void setNeedsSync(Boolean needsSync) {
        realmSet$isRead(needsSync);
    }

    public void setRead(Boolean needsSync) {
        realmSet$isRead(needsSync);
    }
}
