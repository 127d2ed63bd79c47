/*
 * Declares a closeable database connection offering transactions, direct SQL, compiled statements,
 * and cursor queries whose SQL and arguments come from an SqlQuery.
 */
package app.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface DbConnection extends Closeable {
    void beginTransaction();
    void beginNonExclusiveTransaction();
    void endTransaction();
    void execSQL(String str);
    boolean inTransaction();
    boolean isOpen();
    boolean isWriteAheadLogging();
    SqlStatement compileStatement(String str);
    Cursor query(SqlQuery query);
    /**
     * Cancellable variant of query.
     */
    Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);
    Cursor rawQuery(String str);

    void setTransactionSuccessful();
}
