package app.settings2

/** What a steering-wheel key capture got: [CapturedKey] (accepted) or [RejectedKey] (a reserved key). */
interface KeyCaptureResult : KeyCaptureStatus

/** The answer of a key-code check; [Occupied] when another function already uses the key. */
interface KeyCodeCheckResult
