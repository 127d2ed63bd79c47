/*
 * Creates a SurfaceView inside a FrameLayout on the chosen display, sizes its buffer from the
 * render plan and adds the layout as a full-screen, non-focusable overlay window. The surface
 * reaches the caller later through the deferred that OverlaySurfaceCallback completes.
 * overlayLayout is set only after the window add succeeds.
 */
package app.cluster

import android.content.Context
import android.graphics.PixelFormat
import android.view.Display
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.FrameLayout
import app.device.register.HelperClient2
import kotlinx.coroutines.CompletableDeferred

/**
 * Builds the FrameLayout + SurfaceView pair on [chosen]'s display and adds
 * it as a full-screen overlay window. The resulting layout stays stored in
 * [ClusterOverlay.overlayLayout] so the surfaceDestroyed callback can tear
 * it down.
 */
suspend fun ClusterOverlay.attachOverlay(
    context: Context,
    cfg: ClusterGeometry,
    chosen: Display,
    presenter: RenderPlan,
    windowHandle: HelperClient2,
    surfaceScope: CompletableDeferred<Surface>,
) {
    // A display context makes the WindowManager below place the window on chosen rather than the
    // default display.
    val ctx = context.createDisplayContext(chosen)
    val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val layout = FrameLayout(ctx)
    val surfaceView = SurfaceView(ctx)
    val params = FrameLayout.LayoutParams(
        cfg.width, cfg.height, Gravity.TOP or Gravity.START,
    ).apply { leftMargin = cfg.xOffset; topMargin = cfg.yOffset }
    layout.addView(surfaceView, params)
    // The buffer size is independent of the view's cfg size and its content is scaled into the
    // view, e.g. a 1920x720 buffer in a 960x360 view draws at half scale.
    surfaceView.holder.setFixedSize(presenter.bufferWidth, presenter.bufferHeight)
    surfaceView.holder.addCallback(
        OverlaySurfaceCallback(presenter, cfg, surfaceScope,
            layout, windowHandle),
    )
    wm.addView(layout, WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.TRANSLUCENT,
    ))
    overlayLayout = layout
}
