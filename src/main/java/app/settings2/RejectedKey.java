/*
 * Value object for a key code reported as rejected, the counterpart of CapturedKey under
 * KeyCaptureResult; equality, hash and text use only the key code.
 */
package app.settings2;

import text.StringBuilders;

public final class RejectedKey implements KeyCaptureResult {
    public final int keyCode;

    public RejectedKey(int i) {
        this.keyCode = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RejectedKey)) {
            return false;
        }
        // Codes match only between two RejectedKey objects; a CapturedKey with the same code is
        // unequal.
        return this.keyCode == ((RejectedKey) obj).keyCode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.keyCode);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Rejected(keyCode=");
        return StringBuilders.finish(sb, this.keyCode, ")");
    }
}
