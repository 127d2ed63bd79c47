/*
 * Reapplies layout and rotation to the host controller's blind-spot windows in one pass. The side
 * comes from the controller's requested side, or from its shown side when none is requested.
 * Window bounds are updated for that side before any rotation is set. Each of the four windows
 * that exists then gets a rotation in degrees read from preferences, with a per-window key tried
 * before a shared one.
 */
package app.blindspot;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

public final class ApplyRotationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BlindSpotController host;

    public ApplyRotationCoroutine(BlindSpotController blindSpotController, Continuation continuation) {
        super(2, continuation);
        this.host = blindSpotController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyRotationCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh copy bound to the given continuation and runs the body at once. It
        // always returns Unit rather than the body's result.
        ApplyRotationCoroutine applyRotationCoroutine = (ApplyRotationCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        applyRotationCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so nothing below runs in that
        // case.
        ResultKt.throwOnFailure(obj);
        BlindSpotController blindSpotController = this.host;
        BlindSpotSide blindSpotSide = blindSpotController.requestedSide;
        // A null requested side means there is no explicit request, so the side already on screen
        // is reused and bounds still match what is shown.
        if (blindSpotSide == null) {
            blindSpotSide = blindSpotController.shownSide;
        }
        BlindSpotController blindSpotController2 = this.host;
        // Bounds are updated first, so rotation lands on windows already sized for the chosen
        // side.
        blindSpotController2.updateWindowBounds(blindSpotSide);
        BlindSpotController blindSpotController3 = this.host;
        BlindSpotWindow blindSpotWindow = blindSpotController3.leftClusterWindow;
        // A window that was never created is null and is skipped.
        if (blindSpotWindow != null) {
            BlindSpotPrefs blindSpotPrefs = blindSpotController3.prefs;
            // Lookup order is the per-window key, then the shared cluster key, then 0. For
            // example, with no left_cluster_rotation and cluster_rotation set to 90, the left
            // cluster gets 90. The shared key is read even when the specific one exists.
            blindSpotWindow.setRotationDegrees(blindSpotPrefs.getPrefs().getInt("left_cluster_rotation", blindSpotPrefs.getPrefs().getInt("cluster_rotation", 0)));
        }
        BlindSpotController blindSpotController4 = this.host;
        BlindSpotWindow blindSpotWindow2 = blindSpotController4.rightClusterWindow;
        if (blindSpotWindow2 != null) {
            BlindSpotPrefs blindSpotPrefs2 = blindSpotController4.prefs;
            blindSpotWindow2.setRotationDegrees(blindSpotPrefs2.getPrefs().getInt("right_cluster_rotation", blindSpotPrefs2.getPrefs().getInt("cluster_rotation", 0)));
        }
        BlindSpotController blindSpotController5 = this.host;
        BlindSpotWindow blindSpotWindow3 = blindSpotController5.leftPipWindow;
        if (blindSpotWindow3 != null) {
            BlindSpotPrefs blindSpotPrefs3 = blindSpotController5.prefs;
            // Picture-in-picture windows use the same fallback: left_pip_rotation or
            // right_pip_rotation, then pip_rotation, then 0.
            blindSpotWindow3.setRotationDegrees(blindSpotPrefs3.getPrefs().getInt("left_pip_rotation", blindSpotPrefs3.getPrefs().getInt("pip_rotation", 0)));
        }
        BlindSpotController blindSpotController6 = this.host;
        BlindSpotWindow blindSpotWindow4 = blindSpotController6.rightPipWindow;
        if (blindSpotWindow4 != null) {
            BlindSpotPrefs blindSpotPrefs4 = blindSpotController6.prefs;
            blindSpotWindow4.setRotationDegrees(blindSpotPrefs4.getPrefs().getInt("right_pip_rotation", blindSpotPrefs4.getPrefs().getInt("pip_rotation", 0)));
        }
        return Unit.INSTANCE;
    }
}
