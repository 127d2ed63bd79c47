/*
 * Holds a context, display, geometry, render plan and session so that start() can pass them all to
 * AutomationUiState.startProjection and return its result.
 */
package app.cluster

import android.content.Context
import android.view.Display
import app.device.register.HelperClient2

internal class DisplayProjectionStarter(private val context: Context, private val display: Display, private val host: ClusterGeometry, private val config: RenderPlan, private val session: HelperClient2) {
    suspend fun start(): Any {
        return AutomationUiState.startProjection(host, config, session, context, display)
    }
}
