/*
 * Bundles a context with a helper client and its bootstrap; it holds no logic.
 */
package app.cluster

import android.content.Context
import app.device.register.HelperBootstrap
import app.device.register.HelperClient2

class HelperHolder(val context: Context, val helperClient: HelperClient2, val helperBootstrap: HelperBootstrap) {
}
