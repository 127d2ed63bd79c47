/*
 * Holds either two new ThrottleSlot objects with a zero timeout, or a setting category with a
 * 1200000 ms (20 minute) timeout, depending on the constructor used.
 */
package app.ui.dialog

import app.settings.SettingCategory
import kotlinx.coroutines.CoroutineScope

class LookupThrottle {
    val primary: Any
    var secondary: Any? = null
    var timeoutMillis: Long = 0L

    constructor() {
        this.primary = ThrottleSlot()
        this.secondary = ThrottleSlot()
    }

    constructor(scope: CoroutineScope, category: SettingCategory) {
        this.primary = category
        this.timeoutMillis = 1_200_000L
    }
}
