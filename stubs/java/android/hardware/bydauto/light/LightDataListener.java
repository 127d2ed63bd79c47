/* Stand-in for the car maker's framework listener (outside host): the stand-in's own name, the real one is absent from the tree. */
package android.hardware.bydauto.light;

public interface LightDataListener {
    void onDataChanged(LightDataEvent event);

    void onError(int code, String message);
}
