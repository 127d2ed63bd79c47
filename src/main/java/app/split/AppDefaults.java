/*
 * Creates one shared f0.b_2 from a fixed integer and AppState.INSTANCE when the class is first
 * initialized.
 */
package app.split;

public abstract class AppDefaults {
    public static final f0.b_2 DEFAULT_CONFIG;

    static {
        DEFAULT_CONFIG = new f0.b_2(649332698, AppState.INSTANCE, false);
    }
}
