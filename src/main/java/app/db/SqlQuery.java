/*
 * Supplies SQL text and binds its arguments into a ParamBinder.
 */
package app.db;

public interface SqlQuery {
    void bindArgs(ParamBinder paramBinder);
    String getSql();
}
