/*
 * One shared BoldFont instance; the class adds no members to PillAction.
 */
package app.split;

public final class BoldFont extends PillAction {
    public static final BoldFont INSTANCE = new BoldFont();
}
