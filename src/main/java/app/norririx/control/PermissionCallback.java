/*
 * A Function0 whose result depends on kind, supplying TrackingService with callbacks. Kinds 0 to 3
 * build a GrantSelfHeal that pairs a name with a check and a PermissionCheckTask fix; kind 4 and
 * the default branch return whether a permission is granted; kind 5 acquires the service's wake
 * lock. Kinds 2 and 3 build their checks as new instances of this class with kinds 4 and 6.
 */
package app.norririx.control;

import kotlinx.coroutines.flow.MutableStateFlow;

import android.os.PowerManager;


import com.fenvevia.norririx.service.TrackingService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionCallback implements Function0 {
    public final int kind;
    public final TrackingService service;

    public PermissionCallback(TrackingService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        TrackingService service = this.service;
        switch (kind) {
            case 0:
                {
                    MutableStateFlow state = TrackingService.serviceState;
                    Object lock = GrantSelfHeal.lock;
                    // Bound method reference; the check runs whenever the GrantSelfHeal invokes
                    // it, not when it is built here.
                    Function0<Boolean> check = service::starServiceRunning;
                    PermissionCheckTask fix = new PermissionCheckTask(service, null, 3);
                    return new GrantSelfHeal("star a11y", check, fix);
                }
            case 1:
                {
                    MutableStateFlow state = TrackingService.serviceState;
                    Object lock = GrantSelfHeal.lock;
                    Function0<Boolean> check = service::notificationListenerGranted;
                    PermissionCheckTask fix = new PermissionCheckTask(service, null, 1);
                    return new GrantSelfHeal("notification listener", check, fix);
                }
            case 2:
                {
                    MutableStateFlow state = TrackingService.serviceState;
                    Object lock = GrantSelfHeal.lock;
                    // The check is a PermissionCallback of kind 4, which tests the READ_LOGS
                    // permission on each call.
                    PermissionCallback check = new PermissionCallback(service, 4);
                    PermissionCheckTask fix = new PermissionCheckTask(service, null, 2);
                    return new GrantSelfHeal("read logs", check, fix);
                }
            case 3:
                {
                    MutableStateFlow state = TrackingService.serviceState;
                    Object lock = GrantSelfHeal.lock;
                    // Kind 6 has no case of its own, so this check reaches the default branch and
                    // tests the statistics permission.
                    PermissionCallback check = new PermissionCallback(service, 6);
                    PermissionCheckTask fix = new PermissionCheckTask(service, null, 0);
                    return new GrantSelfHeal("bydauto official api", check, fix);
                }
            case 4:
                {
                    MutableStateFlow state = TrackingService.serviceState;
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when granted, so
                    // this boxes true only then.
                    return service.checkSelfPermission("android.permission.READ_LOGS") == 0;
                }
            case 5:
                {
                    PowerManager.WakeLock wakeLock = service.wakeLock;
                    // With no wake lock the acquire is skipped and the callback still returns
                    // Unit.
                    if (wakeLock != null) {
                        // Held for at most 30 minutes
                        wakeLock.acquire(1800000L);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    MutableStateFlow state = TrackingService.serviceState;
                    // Reached for kind 6 and any other kind without a case.
                    return service.checkSelfPermission("android.permission.BYDAUTO_STATISTIC_GET") == 0;
                }
        }
    }
}
