package app.settings2

/**
 * The state of a steering-wheel key capture: idle, listening (capture started, [ProbeDispatcher]),
 * or what came of it ([KeyCaptureResult]: CapturedKey, RejectedKey). Listening, Saved and Failed
 * are transient: StatusResetCoroutine sets [KeyCaptureIdle] when one outlasts its wait.
 */
interface KeyCaptureStatus

object KeyCaptureIdle : KeyCaptureStatus

open class KeyCaptureListening : KeyCaptureStatus

class KeyCaptureSaved(val keyCode: Int) : KeyCaptureStatus

class KeyCaptureFailed(val keyCode: Int) : KeyCaptureStatus

/** The listening state a capture starts in (FlagResetAction 10). */
object ProbeDispatcher : KeyCaptureListening()
