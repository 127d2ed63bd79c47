package app.util

/** One line for the user: the error's class name and its message, e.g. "IOException: disk full". */
fun describeError(error: Throwable): String {
    val message = error.message
    val name = error.javaClass.simpleName
    return if (message.isNullOrBlank()) name else "$name: $message"
}
