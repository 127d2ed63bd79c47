package app.blindspot

import android.util.Log
import kotlinx.coroutines.launch

/** The coroutine bodies name the controller by its service role. */
typealias BlindSpotService = BlindSpotController

/** The side an adjust request is for. */
typealias AdjustRequest = BlindSpotSide

/** Asks the controller for a fresh decision now, logging why. */
fun requestRender(controller: BlindSpotController, reason: String) {
    Log.i(BlindSpotController.TAG, "render: $reason")
    controller.scope.launch { controller.runTick() }
}

/** The calibration dialog names the preview surface's holder and the camera driver by these. */
typealias PreviewHolder = PreviewTransform
typealias AmpBridge = SignalFilter
