package app.split

/** The outcome of an overlay step: [TaskOk] (the task it reached) or [FailResult] (why it failed). */
abstract class OverlayResult
