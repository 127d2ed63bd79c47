/*
 * Ties the TextureView lifecycle to a PreviewTransform: it wraps the texture in a Surface when
 * available, forwards size changes, and releases and clears that Surface on destruction.
 */
package app.blindspot

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

/** Keeps the owner's preview surface and size in step with the texture. */
class SurfaceListener(@JvmField val owner: PreviewTransform) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
        owner.surface = Surface(st)
        owner.applySurfaceSize(w, h)
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) =
        owner.applySurfaceSize(w, h)

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        owner.surface?.release()
        owner.surface = null
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) = Unit
}
