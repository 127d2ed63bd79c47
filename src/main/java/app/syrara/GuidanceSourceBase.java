package app.syrara;

/**
 * Base of the NavInfoReader results that carry no guidance: the navigator window without
 * guidance (AccessibilityGuidanceSource) and a window that is not the navigator's, whose guidance
 * must come from its notifications (NotificationGuidanceSource).
 */
public class GuidanceSourceBase extends NavInfoReader {
}
