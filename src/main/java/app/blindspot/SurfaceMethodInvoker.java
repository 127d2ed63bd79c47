/*
 * When invoked, calls a reflected method on target with a surface and an int mode. A null method
 * makes the call a no-op that still returns Unit. Any Throwable from the reflective call,
 * including InvocationTargetException, is rethrown as it is.
 */
package app.blindspot;

import android.view.Surface;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SurfaceMethodInvoker implements Function0 {
    public final Method method;
    public final Object target;
    public final Surface surface;
    public final int mode;

    public SurfaceMethodInvoker(Method method, Object obj, Surface surface, int i) {
        this.method = method;
        this.target = obj;
        this.surface = surface;
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        try {
            Method method = this.method;
            if (method != null) {
                // The method must take a Surface-compatible parameter and then an int-compatible
                // one. mode is boxed to Integer for reflection, and Method.invoke unboxes it.
                method.invoke(this.target, new Object[]{this.surface, Integer.valueOf(this.mode)});
                return Unit.INSTANCE;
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
