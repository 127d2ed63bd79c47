/*
 * Stand-in plumbing (outside host): Robolectric answers ActivityTaskManager.getService() with an
 * empty proxy of its own. While the task-service stand-in (stubs/system/TaskManagerStandIn) is
 * registered as "activity_task", this shadow hands the maker's calls that the stand-in adds
 * (TaskManagerStandIn.OrientationControl) to it, and the rest to Robolectric's proxy as before.
 * Named in src/test/resources/robolectric.properties.
 */
package stubs.system;

import android.app.IActivityTaskManager;
import android.os.IBinder;
import android.os.ServiceManager;
import java.lang.reflect.Proxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "android.app.ActivityTaskManager", isInAndroidSdk = false, minSdk = 29)
public class TaskServiceShadow {
    @Implementation
    protected static IActivityTaskManager getService() {
        IActivityTaskManager robolectric = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
        IBinder binder = ServiceManager.getService("activity_task");
        Object standIn = binder == null ? null : IActivityTaskManager.Stub.asInterface(binder);
        if (!(standIn instanceof TaskManagerStandIn.OrientationControl)) return robolectric;
        return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
            new Class<?>[]{IActivityTaskManager.class, TaskManagerStandIn.OrientationControl.class},
            (p, m, args) -> m.invoke(m.getDeclaringClass() == TaskManagerStandIn.OrientationControl.class ? standIn : robolectric, args));
    }
}
