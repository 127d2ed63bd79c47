/*
 * Holds a SurfaceDestroyCoroutine and a ComponentName for SystemJobService, built from the given
 * context's application context. The static block passes the class name to BroadcastRegistry.tag
 * once, when the class loads.
 */
package work.system;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import workcore.BroadcastRegistry;
import workcore.SurfaceDestroyCoroutine;

public final class SystemJobInfoConverter {
    public final SurfaceDestroyCoroutine workSpec;
    public final ComponentName componentName;

    static {
        BroadcastRegistry.tag("SystemJobInfoConverter");
    }

    public SystemJobInfoConverter(Context context, SurfaceDestroyCoroutine workSpec) {
        this.workSpec = workSpec;
        Context contextApplicationContext = context.getApplicationContext();
        this.componentName = new ComponentName(contextApplicationContext, (Class<?>) SystemJobService.class);
    }
}
