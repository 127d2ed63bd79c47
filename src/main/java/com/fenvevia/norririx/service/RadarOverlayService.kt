package com.fenvevia.norririx.service

import android.content.Intent
import android.os.IBinder
import app.norririx.control.HiltServiceBase

/**
 * The radar overlay service: injected by the service component (kind 1 of [HiltServiceBase]).
 * Nothing in the app starts it and the tree gives it no body beyond its injection.
 */
class RadarOverlayService : HiltServiceBase(1) {
    override fun onBind(intent: Intent?): IBinder? = null
}
