// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library:
// written by hand in place of the proxy Realm's annotation processor generates for
// app.reader.ReadingStat, whose setters write through this class's column info and row.
package io.realm;

import app.reader.ReadingStat;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

/** The daily reading stat: bookID, date, sectionNumber, wordsRead, issueFinished, needsSync. */
public class app_reader_ReadingStatRealmProxy extends ReadingStat implements RealmObjectProxy {
    public static final class ReadingStatColumnInfo extends ColumnInfo {
        public final long bookIDColKey;
        public final long dateColKey;
        public final long sectionNumberColKey;
        public final long wordsReadColKey;
        public final long issueFinishedColKey;
        public final long needsSyncColKey;

        ReadingStatColumnInfo(Table table) {
            bookIDColKey = table.addColumn(RealmFieldType.STRING, "bookID");
            dateColKey = table.addColumn(RealmFieldType.STRING, "date");
            sectionNumberColKey = table.addColumn(RealmFieldType.INTEGER, "sectionNumber");
            wordsReadColKey = table.addColumn(RealmFieldType.INTEGER, "wordsRead");
            issueFinishedColKey = table.addColumn(RealmFieldType.BOOLEAN, "issueFinished");
            needsSyncColKey = table.addColumn(RealmFieldType.BOOLEAN, "needsSync");
        }
    }

    private static final Table table = new Table();
    private static final ReadingStatColumnInfo columns = new ReadingStatColumnInfo(table);

    static {
        BaseRealm.proxyTables.put(ReadingStat.class, table);
    }

    // Set by realm$injectObjectContext, which ReadingStat's constructor calls: no initializers.
    public ReadingStatColumnInfo columnInfo;
    private ProxyState<ReadingStat> proxyState;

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
            // Every constructed ReadingStat, even one made outside createObject, takes a fresh row
            // keyed by the table's current row count, whereas the generated proxy takes its column
            // info and row from the object context that createObject sets up.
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
    public String realmGet$bookID() {
        return row().getString(columnInfo.bookIDColKey);
    }

    @Override
    public String realmGet$date() {
        return row().getString(columnInfo.dateColKey);
    }

    @Override
    public Integer realmGet$sectionNumber() {
        return integer(columnInfo.sectionNumberColKey);
    }

    @Override
    public Integer realmGet$wordsRead() {
        return integer(columnInfo.wordsReadColKey);
    }

    @Override
    public Boolean realmGet$issueFinished() {
        return bool(columnInfo.issueFinishedColKey);
    }

    @Override
    public Boolean realmGet$needsSync() {
        return bool(columnInfo.needsSyncColKey);
    }
}
