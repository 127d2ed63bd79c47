/* Stand-in for the car maker's framework event (outside host): a changed value (fid, value); names are the stand-in's own. */
package android.hardware.bydauto.light;

public final class LightDataEvent {
    private final int fid;
    private final int value;

    public LightDataEvent(int fid, int value) {
        this.fid = fid;
        this.value = value;
    }

    public int getFid() { return fid; }

    public int getValue() { return value; }
}
