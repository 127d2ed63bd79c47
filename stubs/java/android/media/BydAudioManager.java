/* Stand-in for the car maker's audio manager (outside host): plain media attributes for every channel. */
package android.media;

import android.content.Context;

public class BydAudioManager {
    public BydAudioManager(Context context) {}

    public AudioAttributes getAudioAttributes(int channel) {
        return new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
    }
}
