/*
 * Manages a rounded overlay window that shows frames on a TextureView, keeps its geometry, and
 * slides it between an on-screen x and an off-screen x. attachWindow builds the view tree and adds
 * it to the WindowManager parked at the hidden x; setBounds, setRotationDegrees and dockToSide
 * then change the shared geometry fields and apply them through updateLayout or updateViewLayout.
 * The SurfaceTexture callbacks own the Surface, and a destroyed texture is handed to a coroutine
 * on the controller's scope. removeWindow stops the pulse, detaches the root and clears the view
 * references so a later attachWindow starts fresh.
 */
package app.blindspot

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Overlay window that shows a stream on a TextureView and can slide on and off screen. */
class BlindSpotWindow(
    val service: BlindSpotController,
    val tag: String
) : TextureView.SurfaceTextureListener {
    /**
     * Wraps the current SurfaceTexture; replaced in onSurfaceTextureAvailable and released by
     * removeWindow.
     */
    var surface: Surface? = null
    /** Frames rendered since the surface was created, capped at 2. */
    private var readyFrames: Int = 0
    var windowManager: WindowManager? = null
    var layoutParams: WindowManager.LayoutParams? = null
    var rootLayout: FrameLayout? = null
    var textureLayout: FrameLayout? = null
    var textureView: TextureView? = null
    var borderView: View? = null
    var pulseAnimator: ValueAnimator? = null
    /**
     * Crop edges as fractions of the stored width and height; when null, updateTransform falls
     * back to a centered crop of the 1920x1300 source.
     */
    var cropRect: RectF? = null
    /**
     * Degrees last passed to setRotationDegrees; only 90 and 270 make updateLayout swap frame
     * width and height.
     */
    var rotation = 0
    /**
     * Unrotated box from attachWindow or setBounds; updateLayout centers the possibly rotated
     * frame on it.
     */
    var left = 0
    var top = 0
    var width = 0
    var height = 0
    /**
     * Becomes true only after dockToSide(true) succeeds; updateLayout reads it to place the window
     * at shownX or hiddenX.
     */
    private var dockedRight = false
    var shownX = 0
    /**
     * Off-screen x; updateLayout sets it to -(frameWidth + 100), so the whole frame plus a 100px
     * margin sits left of the screen.
     */
    var hiddenX = 0
    var touchX = 0f
    var touchY = 0f
    /** Where a drag left the visible box (x, y) and the window's x then, for the move callback. */
    var orientation = 0
    var degrees = 0
    var lastX = 0
    /** Called with the box's x and y when a drag ends (PiP windows). */
    var onMoved: ((Any?, Any?) -> Any?)? = null
    /** The names the drag handler (OverlayTouchListener mode 0) reads them by. */
    val container get() = rootLayout
    val params get() = layoutParams
    val blindspotInfo get() = service

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        // The old Surface is released before a new one wraps the new texture, and the frame count
        // restarts.
        surface?.release()
        surface = Surface(texture)
        readyFrames = 0
        updateTransform(width, height)
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        // Returning false means TextureView does not release the texture itself; the launched
        // coroutine receives it.
        service.scope.launch(block = SurfaceDestroyCoroutine(service, this, texture))
        return false
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        updateTransform(width, height)
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
        // Counting stops at 2, so the value never grows past it.
        if (readyFrames < 2) readyFrames++
    }

    /** Maps the crop rect, or a centered crop of the 1920x1300 source, onto the whole texture view. */
    fun updateTransform(viewWidth: Int, viewHeight: Int) {
        // A zero or negative view size leaves the current transform in place.
        if (viewWidth <= 0 || viewHeight <= 0) return
        val view = textureView ?: return
        // The mapping uses the stored width and height; the arguments only decide whether to skip.
        val viewW = width.toFloat()
        val viewH = height.toFloat()
        val sourceRect = cropRect?.let { crop ->
            RectF(crop.left * viewW, crop.top * viewH, crop.right * viewW, crop.bottom * viewH)
        } ?: run {
            // Example for a 1000x1000 window: aspect 1, source 1300x1300, sourceLeft 310,
            // sourceTop 0, giving x from about 161.5 to 838.5 and y from 0 to 1000.
            val targetAspect = viewW / viewH
            val sourceWidth = min(1920f, targetAspect * 1300f)
            val sourceHeight = min(1300f, 1920f / targetAspect)
            val sourceLeft = (1920f - sourceWidth) / 2f
            val sourceTop = (1300f - sourceHeight) / 2f
            RectF(
                sourceLeft / 1920f * viewW,
                sourceTop / 1300f * viewH,
                (sourceLeft + sourceWidth) / 1920f * viewW,
                (sourceTop + sourceHeight) / 1300f * viewH
            )
        }
        val matrix = Matrix()
        // FILL stretches the chosen rect over the whole view, so that region is zoomed to fill it.
        matrix.setRectToRect(sourceRect, RectF(0f, 0f, viewW, viewH), Matrix.ScaleToFit.FILL)
        view.setTransform(matrix)
    }

    /** Recomputes the window frame for the current rotation and applies it; false if the update failed. */
    fun updateLayout(): Boolean {
        // With no attached window there is nothing to apply, which counts as success.
        val root = rootLayout ?: return true
        val params = layoutParams ?: return true
        val swap = rotation == 90 || rotation == 270
        val frameWidth = if (swap) height else width
        val frameHeight = if (swap) width else height
        // Example: box 400x200 at (100, 50) rotated 90 gives a 200x400 frame at (200, -50),
        // centered on the box.
        val centeredLeft = left + (width - frameWidth) / 2
        val centeredTop = top + (height - frameHeight) / 2
        shownX = centeredLeft
        hiddenX = -(frameWidth + 100)
        params.width = frameWidth
        params.height = frameHeight
        params.y = centeredTop
        // An undocked window is kept off screen even when its bounds change.
        params.x = if (dockedRight) centeredLeft else hiddenX
        // The inner container keeps the unrotated size so its own rotation turns it inside the
        // swapped frame.
        textureLayout?.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
        textureView?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return runCatching { windowManager?.updateViewLayout(root, params) }.isSuccess
    }

    fun attachWindow(context: Context, params: WindowManager.LayoutParams, hiddenX: Int): Boolean = runCatching {
        // The 24dp radius is shared by the background, the border and the window shape.
        val radius = 24f * context.resources.displayMetrics.density
        val texture = TextureView(context).apply {
            surfaceTextureListener = this@BlindSpotWindow
            isOpaque = true
        }
        val border = View(context).apply {
            background = GradientDrawable().apply {
                setStroke((3f * context.resources.displayMetrics.density).roundToInt(), 0xFFFF2D2D.toInt())
                setColor(Color.TRANSPARENT)
                cornerRadius = radius
            }
            // The border stays hidden until setPulsing(true).
            visibility = View.GONE
        }
        val textureContainer = FrameLayout(context).apply {
            clipChildren = false
            addView(texture, FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER))
        }
        val root = FrameLayout(context).apply {
            background = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                cornerRadius = radius
            }
            // Clipping to the rounded background outline gives the video rounded corners.
            clipToOutline = true
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            addView(textureContainer, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
            addView(border, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        // The requested position is saved as shownX before params.x is overwritten.
        left = params.x
        top = params.y
        width = params.width
        height = params.height
        shownX = params.x
        this.hiddenX = hiddenX
        // The window is added off screen and only appears after dockToSide(true).
        params.x = hiddenX
        // setShape is looked up by reflection on API 31 and later; its failure is swallowed by the
        // inner runCatching so attaching still proceeds.
        if (Build.VERSION.SDK_INT >= 31) {
            runCatching {
                val setShape = WindowManager.LayoutParams::class.java.getMethod("setShape", Path::class.java)
                setShape.invoke(
                    params,
                    Path().apply {
                        addRoundRect(0f, 0f, params.width.toFloat(), params.height.toFloat(), radius, radius, Path.Direction.CW)
                    }
                )
            }
        }
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.addView(root, params)
        // Fields are assigned only after addView succeeds, so a failure leaves the object
        // detached.
        windowManager = manager
        layoutParams = params
        rootLayout = root
        textureLayout = textureContainer
        textureView = texture
        borderView = border
        Log.i("BlindSpot", "$tag window attached")
        true
    }.getOrElse { error ->
        Log.w("BlindSpot", "$tag window failed: ${error.javaClass.simpleName}: ${error.message}")
        false
    }

    fun removeWindow(): Boolean {
        // The pulse is stopped first, while borderView is still set.
        setPulsing(false)
        val root = rootLayout ?: return true
        val removeError = runCatching {
            windowManager?.removeView(root)
        }.exceptionOrNull()
        // An IllegalArgumentException is treated as an already detached view; any other error
        // keeps all references and returns false so removal can be retried.
        if (removeError != null && removeError !is IllegalArgumentException) {
            Log.w("BlindSpot", "$tag window remove failed: ${removeError.javaClass.simpleName}: ${removeError.message}")
            return false
        }
        if (removeError != null) {
            Log.i("BlindSpot", "$tag window was already detached")
        }
        rootLayout = null
        textureLayout = null
        surface?.release()
        surface = null
        textureView = null
        borderView = null
        layoutParams = null
        windowManager = null
        readyFrames = 0
        dockedRight = false
        Log.i("BlindSpot", "$tag window removed")
        return true
    }

    fun setBounds(rect: Rect): Boolean {
        val root = rootLayout ?: return true
        val params = layoutParams ?: return true
        // The previous geometry and params are captured so a rejected layout can be rolled back.
        val previousLeft = left
        val previousTop = top
        val previousWidth = width
        val previousHeight = height
        val previousShownX = shownX
        val previousHiddenX = hiddenX
        val previousParamsWidth = params.width
        val previousParamsHeight = params.height
        val previousParamsX = params.x
        val previousParamsY = params.y
        left = rect.left
        top = rect.top
        width = rect.width()
        height = rect.height()
        // If updateLayout throws or reports failure, every field and param is put back so the
        // object and window agree.
        val layoutError = runCatching {
            check(updateLayout()) { "window layout update rejected" }
        }.exceptionOrNull()
        if (layoutError != null) {
            left = previousLeft
            top = previousTop
            width = previousWidth
            height = previousHeight
            shownX = previousShownX
            hiddenX = previousHiddenX
            params.width = previousParamsWidth
            params.height = previousParamsHeight
            params.x = previousParamsX
            params.y = previousParamsY
            // The inner container is resized from the restored width and height.
            textureLayout?.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
            Log.w("BlindSpot", "$tag geometry failed: ${layoutError.javaClass.simpleName}: ${layoutError.message}")
        }
        return layoutError == null
    }

    fun setPulsing(pulsing: Boolean) {
        val border = borderView ?: return
        // A request matching the current state, judged by whether an animator exists, changes
        // nothing.
        if (pulsing == (pulseAnimator != null)) return
        if (!pulsing) {
            pulseAnimator?.cancel()
            pulseAnimator = null
            border.visibility = View.GONE
            return
        }
        border.visibility = View.VISIBLE
        // Alpha swings between 1 and 0.35 over 800ms each way, reversing without end.
        pulseAnimator = ValueAnimator.ofFloat(1f, 0.35f).apply {
            duration = 800
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animator -> border.alpha = animator.animatedValue as Float }
            start()
        }
    }

    fun setRotationDegrees(degrees: Int) {
        rotation = degrees
        // Only 90, 180 and 270 rotate the content; any other value shows it unrotated while
        // rotation keeps the raw value.
        textureLayout?.rotation = if (degrees == 90 || degrees == 180 || degrees == 270) degrees.toFloat() else 0f
        // The transform is re-applied only when the layout update succeeded.
        if (updateLayout()) textureView?.let { updateTransform(it.width, it.height) }
    }

    fun dockToSide(docked: Boolean): Boolean {
        val root = rootLayout ?: return true
        val params = layoutParams ?: return true
        // Asking for the current state succeeds without touching the window.
        if (dockedRight == docked) return true
        val previousX = params.x
        params.x = if (docked) shownX else hiddenX
        val result = runCatching { windowManager?.updateViewLayout(root, params) }
        val success = result.isSuccess
        // dockedRight changes only after the window manager accepted the new x.
        if (success) dockedRight = docked
        val error = result.exceptionOrNull()
        if (error != null) {
            // On failure params.x is put back so params match the window on screen.
            params.x = previousX
            Log.w("BlindSpot", "$tag show=$docked failed: ${error.javaClass.simpleName}: ${error.message}")
        }
        return success
    }
}
