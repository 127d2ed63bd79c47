package com.fenvevia.norririx

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.CancellationException
import java.io.File
import java.time.Duration

/** An open menu (popup) checks its place every frame, so the looper never idles: cancel such endless work. */
@OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
fun cancelEndlessFrames() = WindowRecomposerPolicy.setFactory(object : WindowRecomposerFactory {
    override fun createRecomposer(windowRootView: View) = windowRootView.createLifecycleAwareWindowRecomposer(object : InfiniteAnimationPolicy {
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException("endless frames")
    })
})

/** A key event as the system's key filter hands it to the steering-wheel key service (onKeyEvent is protected). */
fun com.fenvevia.norririx.cluster.SteeringWheelKeyService.filterKey(action: Int, code: Int): Boolean =
    com.fenvevia.norririx.cluster.SteeringWheelKeyService::class.java.getDeclaredMethod("onKeyEvent", android.view.KeyEvent::class.java)
        .apply { isAccessible = true }.invoke(this, android.view.KeyEvent(action, code)) as Boolean

/** The car's installed apps (stand-ins): a launcher activity each, as the package manager lists and launches them. */
fun installApps(vararg apps: Pair<String, String> = arrayOf("com.example.maps" to "Maps", "com.example.music" to "Music", "com.example.radio" to "Radio")) {
    val pm = shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>().packageManager)
    val launcher = android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER)
    for ((pkg, label) in apps) {
        val ri = android.content.pm.ResolveInfo().apply {
            nonLocalizedLabel = label
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = pkg; name = "$pkg.MainActivity"; applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg } }
        }
        pm.addResolveInfoForIntent(launcher, ri)
        pm.addResolveInfoForIntent(android.content.Intent(launcher).setPackage(pkg), ri)
    }
}

/** Test helper: reads, clicks and types into what an activity's Compose content shows. */
class Screen(private val activity: Activity) {
    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (ms > 0) looper.idleFor(Duration.ofMillis(ms))
        looper.idle()
    }

    private fun roots(v: View, out: MutableList<ViewRootForTest> = mutableListOf()): List<ViewRootForTest> {
        if (v is ViewRootForTest) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) roots(v.getChildAt(i), out)
        return out
    }

    /** The activity's window, then the windows it opened (dialogs, sheets, popups). */
    private fun windows(): List<View> {
        val others = runCatching {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            (views.get(global.getMethod("getInstance").invoke(null)) as List<*>).filterIsInstance<View>()
        }.getOrDefault(emptyList())
        return listOf(activity.window.decorView) + others.filter { it !== activity.window.decorView }
    }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun nodes(): List<SemanticsNode> {
        idle()
        // Measure and layout as a frame would: lazy lists compose their items only then.
        windows().flatMap { roots(it) }.distinct().forEach { it.measureAndLayoutForTest() }
        idle()
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        windows().flatMap { roots(it) }.distinct().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun SemanticsNode.label(): String =
        (config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
            (config.getOrNull(SemanticsProperties.EditableText)?.text ?: "")

    fun texts(): List<String> = nodes().map { it.label() }.filter { it.isNotBlank() }

    /** Clicks the first node whose text is [text] (else the first that contains it), or its nearest clickable parent. */
    fun waitFor(test: (List<String>) -> Boolean): List<String> {
        var texts = texts()
        for (i in 0 until 200) {
            if (test(texts)) return texts
            Thread.sleep(100); idle(100); texts = texts()
        }
        screenshot(File("target/waited-in-vain.png"))
        error("waited in vain: $texts")
    }

    fun waitFor(what: String, present: Boolean = true) = waitFor { t -> t.any { what in it } == present }

    fun click(text: String) {
        val all = nodes()
        var n: SemanticsNode? = all.firstOrNull { it.label() == text } ?: all.firstOrNull { it.label().contains(text) }
        if (n == null && clickView(text)) return
        if (n == null) error("no text \"$text\" in ${texts()}")
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        (n ?: error("\"$text\" is not clickable")).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The windows shown besides the activity's (overlays, dialogs): their titles, else their views' class names. */
    fun otherWindows(): List<String> = windows().drop(1).filter { it.isShown }.map { v ->
        val lp = v.layoutParams as? android.view.WindowManager.LayoutParams
        (lp?.title?.toString()?.takeIf { it.isNotBlank() } ?: v.javaClass.simpleName) +
            (lp?.takeIf { it.type >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW }?.let { "@${it.x},${it.y} ${v.width}x${v.height}" } ?: "")
    }

    /** The newest window shown over other apps (an overlay such as the floating widget), if any. */
    fun topOverlay(): View? = windows().drop(1).lastOrNull { it.isShown &&
        ((it.layoutParams as? android.view.WindowManager.LayoutParams)?.type ?: 0) >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW }

    /** The first shown plain view (of any window) whose text is [text]. */
    private fun viewWithText(text: String): View? {
        fun find(v: View): View? = if (v is android.widget.TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return windows().firstNotNullOfOrNull(::find)
    }

    /** A finger drags by ([dx], [dy]) pixels on the plain view that follows the label [text] (a pad or handle). */
    fun dragView(text: String, dx: Float, dy: Float) {
        val label = viewWithText(text) ?: error("no view \"$text\"")
        val parent = label.parent as ViewGroup
        val target = parent.getChildAt(parent.indexOfChild(label) + 1)
        val t = android.os.SystemClock.uptimeMillis()
        for ((action, f) in listOf(android.view.MotionEvent.ACTION_DOWN to 0f, android.view.MotionEvent.ACTION_MOVE to 1f, android.view.MotionEvent.ACTION_UP to 1f))
            android.view.MotionEvent.obtain(t, t, action, dx * f, dy * f, 0).also { target.dispatchTouchEvent(it) }.recycle()
        idle()
    }

    /** The plain views' texts (of every window): views the app draws without Compose. */
    fun viewTexts(): List<String> {
        fun walk(v: View): List<String> = if (!v.isShown) emptyList()
            else if (v is android.widget.TextView) listOf(v.text.toString()).filter { it.isNotBlank() }
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList()
        idle()
        return windows().flatMap(::walk)
    }

    /**
     * Clicks the first plain view (of any window) whose text is [text]: its list item, itself or its nearest
     * clickable parent, or the control of its row (a switch beside its label).
     */
    fun clickView(text: String): Boolean {
        fun control(v: View): View? = if (v.isClickable && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { control(g.getChildAt(it)) } }
        var v: View = viewWithText(text) ?: return false
        while (true) {
            val parent = v.parent
            when {
                parent is android.widget.AdapterView<*> -> parent.getPositionForView(v).let { parent.performItemClick(v, it, parent.getItemIdAtPosition(it)) }
                v.isClickable -> v.performClick()
                parent !is ViewGroup || parent is ViewRootForTest -> return false
                else -> {
                    val control = (0 until parent.childCount).map(parent::getChildAt).filter { it !== v }.firstNotNullOfOrNull(::control)
                    if (control == null) { v = parent; continue }
                    control.performClick()
                }
            }
            break
        }
        idle()
        return true
    }

    /** Long-presses the first node whose text contains [text], or its nearest parent that takes long clicks. */
    fun longClick(text: String) {
        var n: SemanticsNode? = nodes().firstOrNull { it.label().contains(text) } ?: error("no text \"$text\" in ${texts()}")
        while (n != null && n.config.getOrNull(SemanticsActions.OnLongClick) == null) n = n.parent
        (n ?: error("\"$text\" takes no long click")).config[SemanticsActions.OnLongClick].action!!.invoke()
        idle()
    }

    /** Bounds, in its Compose root, of the first node whose text contains [text]. */
    fun bounds(text: String): androidx.compose.ui.geometry.Rect =
        (nodes().firstOrNull { it.label().contains(text) } ?: error("no text \"$text\" in ${texts()}")).boundsInRoot

    /** A finger tap at ([x], [y]) of the main Compose root (pixels, as [bounds] gives them). */
    fun tap(x: Float, y: Float) {
        val view = roots(activity.window.decorView).first().view
        val t = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        idle(100)
    }

    /** Types [value] into the [index]th text field on screen. */
    fun type(index: Int, value: String) {
        val field = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Sets the [index]th slider on screen to [value]. */
    fun slide(index: Int, value: Float) {
        nodes().filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }[index].config[SemanticsActions.SetProgress].action!!.invoke(value)
        idle()
    }

    /** Clicks the [nth] clickable node after the node whose text is [text] (a switch or icon button beside a label). */
    fun clickAfter(text: String, nth: Int = 0) {
        val all = nodes()
        val at = all.indexOfFirst { it.label() == text }.takeIf { it >= 0 } ?: error("no text \"$text\" in ${texts()}")
        all.drop(at + 1).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[nth].config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun screenshot(file: File) {
        idle()
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(if (v.width > 0) v.width else 1024, if (v.height > 0) v.height else 600, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE)
        val canvas = Canvas(bmp)
        v.draw(canvas)
        // Windows shown over other apps (overlays) at their places on this display.
        for (w in windows().drop(1).filter { it.isShown && it.display?.displayId == v.display?.displayId }) {
            val lp = w.layoutParams as? android.view.WindowManager.LayoutParams ?: continue
            if (lp.type < android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) continue
            canvas.save(); canvas.translate(lp.x.toFloat(), lp.y.toFloat()); w.draw(canvas); canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
