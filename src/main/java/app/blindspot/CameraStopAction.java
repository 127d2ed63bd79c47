/*
 * Shuts down target by reflection when invoked. Kind 0 calls the no-argument stopPreview method
 * looked up on type, and any other kind calls close. A Throwable from the lookup or the call, such
 * as NoSuchMethodException or InvocationTargetException, is rethrown as it is.
 */
package app.blindspot;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CameraStopAction implements Function0 {
    public final int kind;
    public final Class type;
    public final Object target;

    public CameraStopAction(Class cls, Object obj, int i) {
        this.kind = i;
        this.type = cls;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // The method is looked up on type, so target must be an instance of it or the
                    // reflective invoke throws.
                    this.type.getMethod("stopPreview", new Class[0]).invoke(this.target, new Object[0]);
                    break;
                default:
                    this.type.getMethod("close", new Class[0]).invoke(this.target, new Object[0]);
                    break;
            }
            return Unit.INSTANCE;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
