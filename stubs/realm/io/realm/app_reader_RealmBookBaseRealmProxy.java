// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library:
// written by hand in place of the proxy Realm's annotation processor generates for
// app.reader.RealmBookBase, whose setters write through this class's column info and row.
package io.realm;

import app.reader.RealmBookBase;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

/** The daily reading stat: bookID, date, sectionNumber, wordsRead, issueFinished, needsSync. */
public class app_reader_RealmBookBaseRealmProxy extends RealmBookBase implements RealmObjectProxy {
    public static final class RealmBookBaseColumnInfo extends ColumnInfo {
        public final long titleColKey;
        public final long subtitleColKey;
        public final long positionColKey;
        public final long ratingColKey;
        public final long isStarredColKey;
        public final long isReadColKey;

        RealmBookBaseColumnInfo(Table table) {
            titleColKey = table.addColumn(RealmFieldType.STRING, "bookID");
            subtitleColKey = table.addColumn(RealmFieldType.STRING, "date");
            positionColKey = table.addColumn(RealmFieldType.INTEGER, "sectionNumber");
            ratingColKey = table.addColumn(RealmFieldType.INTEGER, "wordsRead");
            isStarredColKey = table.addColumn(RealmFieldType.BOOLEAN, "issueFinished");
            isReadColKey = table.addColumn(RealmFieldType.BOOLEAN, "needsSync");
        }
    }

    private static final Table table = new Table();
    private static final RealmBookBaseColumnInfo columns = new RealmBookBaseColumnInfo(table);

    static {
        BaseRealm.proxyTables.put(RealmBookBase.class, table);
    }

    // Set by realm$injectObjectContext, which RealmBookBase's constructor calls: no initializers.
    public RealmBookBaseColumnInfo columnInfo;
    private ProxyState<RealmBookBase> proxyState;

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        columnInfo = columns;
        proxyState = new ProxyState<>();
        proxyState.realm = BaseRealm.objectContext.get();
        proxyState.acceptDefaultValue = true;
        synchronized (table) {
            proxyState.row = table.getUncheckedRow(table.size());
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    private Row row() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm();
    }

    private Integer integer(long columnKey) {
        return row().isNull(columnKey) ? null : (int) row().getLong(columnKey);
    }

    private Boolean bool(long columnKey) {
        return row().isNull(columnKey) ? null : row().getBoolean(columnKey);
    }

    @Override
    public String realmGet$title() {
        return row().getString(columnInfo.titleColKey);
    }

    @Override
    public String realmGet$subtitle() {
        return row().getString(columnInfo.subtitleColKey);
    }

    @Override
    public Integer realmGet$position() {
        return integer(columnInfo.positionColKey);
    }

    @Override
    public Integer realmGet$rating() {
        return integer(columnInfo.ratingColKey);
    }

    @Override
    public Boolean realmGet$isStarred() {
        return bool(columnInfo.isStarredColKey);
    }

    @Override
    public Boolean realmGet$isRead() {
        return bool(columnInfo.isReadColKey);
    }
}
