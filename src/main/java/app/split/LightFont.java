/*
 * One shared LightFont instance; the class adds no members to PillAction.
 */
package app.split;

public final class LightFont extends PillAction {
    public static final LightFont INSTANCE = new LightFont();
}
