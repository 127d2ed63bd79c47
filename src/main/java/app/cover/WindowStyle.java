/*
 * Window styles, each pairing a stored string key with a string resource for its label. fromKey
 * maps a stored key back to a style.
 */
package app.cover;

import com.fenvevia.norririx.R;

public enum WindowStyle {
    CLASSIC("classic", R.string.style_classic),
    SIDEBAR("sidebar", R.string.style_sidebar),
    REFINED("refined", R.string.style_refined),
    APPLE("apple", R.string.style_apple),
    COMPACT("compact", R.string.style_compact),
    PIP("pip", R.string.style_pip),
    SPOTIFY("spotify", R.string.style_spotify),
    CUSTOM("custom", R.string.style_custom);

    public final String key;
    public final int labelRes;

    WindowStyle(String key, int labelRes) {
        this.key = key;
        this.labelRes = labelRes;
    }

    /** The style stored under key; an unknown or null key reads as CLASSIC. */
    public static WindowStyle fromKey(String key) {
        for (WindowStyle s : values()) {
            // Calling equals on s.key rather than on key lets a null key miss every constant
            // instead of throwing. Matching is case-sensitive.
            if (s.key.equals(key)) return s;
        }
        return CLASSIC;
    }
}
