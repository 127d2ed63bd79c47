/*
 * Single shared instance of a GuidanceSourceBase subclass that adds no members.
 */
package app.syrara;

public final class NotificationGuidanceSource extends GuidanceSourceBase {
    public static final NotificationGuidanceSource INSTANCE = new NotificationGuidanceSource();
}
