/*
 * Holds one byte array of audio data; the array is stored as given, not copied.
 */
package app.amp;

public final class AudioChunk {
    public final byte[] data;

    public AudioChunk(byte[] data) {
        this.data = data;
    }
}
