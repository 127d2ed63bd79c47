/*
 * Casts each callback argument according to kind and writes it into one Compose state. Kind 0
 * expects a Boolean and any other kind a SettingCategory. A wrong type, or null for kind 0, throws
 * before the state changes.
 */
package app.dradano.ui

import androidx.compose.runtime.MutableState

/** 把回调参数写入 Compose 状态，替代 `state::setValue` 的函数引用 */
class StateSetterCallback(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Kind 1 and the else branch run the same cast and write.
        when (kind) {
            // 布尔开关状态
            0 -> {
                val value = p1 as Boolean
                state.value = value
            }

            // 选中的 SettingCategory
            1 -> {
                val item = p1 as SettingCategory
                state.value = item
            }

            // 选中的 SettingCategory
            else -> {
                val item = p1 as SettingCategory
                state.value = item
            }
        }
        return Unit
    }
}
