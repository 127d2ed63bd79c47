/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto.audio;

import android.content.Context;
import stubs.car.CarValues;

public final class BYDAutoAudioDevice {
    /** Device id of this device on the autoservice binder. */
    public static final int DEVICE_ID = 1006;

    private static final BYDAutoAudioDevice INSTANCE = new BYDAutoAudioDevice();

    public static BYDAutoAudioDevice getInstance(Context context) { return INSTANCE; }

    public int setKaraokeMode(int mode) {
        CarValues.setStat("KaraokeMode", mode);
        CarValues.event("audio.setKaraokeMode " + mode);
        return 0;
    }
}
