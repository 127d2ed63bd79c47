/*
 * Immutable value holding speaker and microphone gain levels. It has a copy helper that takes each
 * field either from the caller or from an existing instance, and equality, hashing and text form
 * over all four fields.
 */
package app.amp;

import D.ErrorLogHelper;

import w.HashCombiner;

public final class GainSettings {
    public final int liveSpeakerMb;
    public final int micPercent;
    public final int speakerMb;
    public final int speakerPercent;

    public GainSettings(int speakerPercent, int speakerMb, int micPercent, int liveSpeakerMb) {
        this.speakerPercent = speakerPercent;
        this.speakerMb = speakerMb;
        this.micPercent = micPercent;
        this.liveSpeakerMb = liveSpeakerMb;
    }

    /**
     * The mask picks which fields come from the source: bit 1 speakerPercent, 2 speakerMb, 4
     * micPercent, 8 liveSpeakerMb, and a set bit discards the matching argument. Example: mask 5
     * keeps the source's speakerPercent and micPercent and uses the passed speakerMb and
     * liveSpeakerMb.
     */
    public static GainSettings copy(GainSettings gainSettings, int speakerPercent, int speakerMb, int micPercent, int liveSpeakerMb, int mask) {
        if ((mask & 1) != 0) {
            speakerPercent = gainSettings.speakerPercent;
        }
        if ((mask & 2) != 0) {
            speakerMb = gainSettings.speakerMb;
        }
        if ((mask & 4) != 0) {
            micPercent = gainSettings.micPercent;
        }
        if ((mask & 8) != 0) {
            liveSpeakerMb = gainSettings.liveSpeakerMb;
        }
        // Throws NullPointerException for a null source even when the mask is 0 and no field was
        // read from it.
        gainSettings.getClass();
        return new GainSettings(speakerPercent, speakerMb, micPercent, liveSpeakerMb);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GainSettings)) {
            return false;
        }
        GainSettings gainSettings = (GainSettings) obj;
        return this.speakerPercent == gainSettings.speakerPercent && this.speakerMb == gainSettings.speakerMb && this.micPercent == gainSettings.micPercent && this.liveSpeakerMb == gainSettings.liveSpeakerMb;
    }

    @Override
    public final int hashCode() {
        // All four fields feed the hash, matching the four fields compared in equals, so equal
        // settings always hash alike.
        return Integer.hashCode(this.liveSpeakerMb) + HashCombiner.combine(this.micPercent, HashCombiner.combine(this.speakerMb, Integer.hashCode(this.speakerPercent) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("GainSettings(speakerPercent=");
        sb.append(this.speakerPercent);
        sb.append(", speakerMb=");
        sb.append(this.speakerMb);
        sb.append(", micPercent=");
        sb.append(this.micPercent);
        sb.append(", liveSpeakerMb=");
        return ErrorLogHelper.buildString(sb, this.liveSpeakerMb, ")");
    }
}
