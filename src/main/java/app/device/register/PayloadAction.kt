package app.device.register

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.fenvevia.norririx.R

/**
 * Kind 3: the run count of a widget button press (AutomationBuilder); when no rule ran, a toast
 * on the main thread says that button [index] has no rules.
 */
class PayloadAction(private val context: Context, private val index: Int, private val kind: Int) : (Int) -> Unit {
    override fun invoke(runs: Int) {
        if (runs != 0) return
        Handler(Looper.getMainLooper()).post {
            // Any failure while building or showing the toast is swallowed.
            try {
                Toast.makeText(context, context.getString(R.string.widget_button_no_rules, index), Toast.LENGTH_SHORT).show()
            } catch (_: Exception) {
            }
        }
    }
}
