/*
 * Enumerates four lane element kinds: TEXT, IMAGE_RES, BG_RES and VISIBILITY.
 */
package app.navi.lane;

public enum LaneElementType {
    TEXT,
    IMAGE_RES,
    BG_RES,
    VISIBILITY
}
