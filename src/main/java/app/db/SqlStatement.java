/*
 * Compiled, bindable statement run either as an insert or as an update/delete.
 */
package app.db;

public interface SqlStatement extends ParamBinder {
    long executeInsert();

    int executeUpdateDelete();
}
