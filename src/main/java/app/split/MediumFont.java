/*
 * One shared MediumFont instance; the class adds no members to PillAction.
 */
package app.split;

public final class MediumFont extends PillAction {
    public static final MediumFont INSTANCE = new MediumFont();
}
