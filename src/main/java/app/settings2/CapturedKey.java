/*
 * Value object for a key code reported as captured, one of the KeyCaptureResult outcomes; its
 * equality, hash and text all come from the key code alone.
 */
package app.settings2;

import text.StringBuilders;

public final class CapturedKey implements KeyCaptureResult {
    public final int keyCode;

    public CapturedKey(int i) {
        this.keyCode = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CapturedKey)) {
            return false;
        }
        // Only another CapturedKey can match, so a RejectedKey with the same code stays unequal.
        return this.keyCode == ((CapturedKey) obj).keyCode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.keyCode);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Captured(keyCode=");
        return StringBuilders.finish(sb, this.keyCode, ")");
    }
}
