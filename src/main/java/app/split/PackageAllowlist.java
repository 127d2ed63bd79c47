/*
 * Builds a Set of five fixed Android package names once, at class initialization; contains checks
 * match whole names exactly.
 */
package app.split;

import java.util.Set;

public abstract class PackageAllowlist {
    public static final Set ALLOWED_PACKAGES;

    static {
        ALLOWED_PACKAGES = kotlin.collections.SetsKt.setOf(new String[]{"com.fenvevia.sr", "com.android.launcher3", "com.fenvevia.launchermap", "com.fenvevia.avc", "com.fenvevia.cdr"});
    }
}
