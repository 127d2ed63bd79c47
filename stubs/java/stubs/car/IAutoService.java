/* Stand-in for the car (outside host): the interface the stand-in "autoservice" binder registers under. */
package stubs.car;

import android.os.IInterface;

public interface IAutoService extends IInterface {
    String DESCRIPTOR = "stubs.car.IAutoService";
}
