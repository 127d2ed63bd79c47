/*
 * One shared RegularFont instance; the class adds no members to PillAction.
 */
package app.split;

public final class RegularFont extends PillAction {
    public static final RegularFont INSTANCE = new RegularFont();
}
