/*
 * Recorder state: idle, recording, or playing back.
 */
package app.amp;

public enum RecordState {
    IDLE,
    RECORDING,
    PLAYING;

    RecordState() {
    }
}
