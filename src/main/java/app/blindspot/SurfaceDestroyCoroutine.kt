package app.blindspot

import android.graphics.SurfaceTexture
import kotlinx.coroutines.CoroutineScope

/** Stops the controller for a window whose surface went away, then releases the texture. */
class SurfaceDestroyCoroutine(
  private val service: BlindSpotController,
  private val window: BlindSpotWindow,
  private val mode: SurfaceTexture,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val tag = window.tag + " surface destroyed"
    // The controller is destroyed before the texture is released; a failed release is ignored.
    service.destroy(tag)
    runCatching { mode.release() }
  }
}
