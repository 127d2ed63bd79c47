/*
 * Wraps each Android key down or up event in a KeyInputEvent and passes it to the matching
 * optional handler; with no handler set, the event counts as unhandled.
 */
package app.input

import android.view.KeyEvent
import node.ModifierNode

class KeyEventListener : ModifierNode(), KeyEventCallback {
    var downHandler: ((KeyInputEvent) -> Boolean)? = null
    var upHandler: ((KeyInputEvent) -> Boolean)? = null

    override fun onKeyDown(event: KeyEvent): Boolean {
        return downHandler?.invoke(KeyInputEvent(event)) ?: false
    }

    override fun onKeyUp(event: KeyEvent): Boolean {
        return upHandler?.invoke(KeyInputEvent(event)) ?: false
    }
}
