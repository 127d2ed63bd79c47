/*
 * A DelegateSource that only holds the FeatureItem it was created with.
 */
package app.overlay;

import delegate.DelegateSource;

public final class PageSwitchListener implements DelegateSource {
    public final FeatureItem item;

    public PageSwitchListener(FeatureItem item) {
        this.item = item;
    }
}
