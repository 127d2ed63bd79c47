package app.cover;

import app.utils.AppHelpers;

/**
 * Declaration order fixes ordinal(): LEFT is 0, RIGHT is 1.
 */
public enum Side {
    LEFT,
    RIGHT;

    public static final AppHelpers entries = new AppHelpers();
}
