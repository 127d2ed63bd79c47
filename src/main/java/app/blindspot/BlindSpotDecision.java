/*
 * Immutable value pairing the side to show with whether the camera is warm. Two decisions are
 * equal exactly when both fields match, so a new decision can be compared with the last one.
 */
package app.blindspot;

public final class BlindSpotDecision {
    public final BlindSpotSide show;
    public final boolean cameraWarm;

    public BlindSpotDecision(BlindSpotSide blindSpotSide, boolean z) {
        this.show = blindSpotSide;
        this.cameraWarm = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BlindSpotDecision)) {
            return false;
        }
        BlindSpotDecision blindSpotDecision = (BlindSpotDecision) obj;
        if (this.show != blindSpotDecision.show || this.cameraWarm != blindSpotDecision.cameraWarm) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Follows the usual 31-multiplier scheme: show's hash times 31, plus the boolean's hash.
        // show must be non-null here.
        return Boolean.hashCode(this.cameraWarm) + (this.show.hashCode() * 31);
    }

    public final String toString() {
        return "BlindSpotDecision(show=" + this.show + ", cameraWarm=" + this.cameraWarm + ")";
    }
}
