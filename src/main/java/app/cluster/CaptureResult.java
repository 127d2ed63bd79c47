/*
 * Immutable pair of a key code and a flag for whether it may be assigned, with value equality over
 * both fields.
 */
package app.cluster;

public final class CaptureResult {
    public final int keyCode;
    public final boolean assignable;

    public CaptureResult(int keyCode, boolean assignable) {
        this.keyCode = keyCode;
        this.assignable = assignable;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CaptureResult)) return false;
        CaptureResult captureResult = (CaptureResult) object;
        return this.keyCode == captureResult.keyCode && this.assignable == captureResult.assignable;
    }

    @Override
    public int hashCode() {
        // The hash is keyCode times 31 plus the Boolean hash, so keyCode 2 with assignable true
        // gives 62 + 1231 = 1293. Equal results always hash alike.
        return Boolean.hashCode(this.assignable) + (Integer.hashCode(this.keyCode) * 31);
    }

    @Override
    public String toString() {
        return "CaptureResult(keyCode=" + this.keyCode + ", assignable=" + this.assignable + ")";
    }
}
