/* Stand-in for the car maker's framework class (outside host), answering from stubs.car.CarValues. */
package android.hardware.bydauto;

public class BYDAutoEventValue {
    public int intValue;
    public Object value;

    public BYDAutoEventValue() {}
}
