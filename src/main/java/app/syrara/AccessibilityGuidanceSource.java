/*
 * Single shared instance of a GuidanceSourceBase subclass that adds no members.
 */
package app.syrara;

public final class AccessibilityGuidanceSource extends GuidanceSourceBase {
    public static final AccessibilityGuidanceSource INSTANCE = new AccessibilityGuidanceSource();
}
