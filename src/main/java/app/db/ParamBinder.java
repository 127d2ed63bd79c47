/*
 * Closeable indexed parameter binder; bindDouble alone takes the value before the index.
 */
package app.db;

import java.io.Closeable;

public interface ParamBinder extends Closeable {
    void bindBlob(int i, byte[] bArr);
    void bindDouble(double d, int i);
    void bindLong(int i, long j);
    void bindNull(int i);
    void bindString(int i, String str);
}
