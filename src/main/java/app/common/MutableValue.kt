package app.common

import androidx.compose.runtime.MutableState

/** A Compose MutableState read and written through getValue()/setValue(), as its callers do. */
typealias MutableValue = MutableState<Any?>

fun MutableValue.getValue(): Any? = value

fun MutableValue.setValue(v: Any?) {
    value = v
}
