package app.settings

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvevia.norririx.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The lyrics settings pane: a vertical list of rows, shown inside the app's lyrics screen.
 * While attached it shows the current lyric status line from MusicStateHolder.
 */
class SettingsScreen(context: Context) : LinearLayout(context) {

    var lyricStatusView: TextView? = null

    private var scope: CoroutineScope? = null

    init {
        orientation = VERTICAL
        rebuild()
    }

    fun rebuild() {
        removeAllViews()
        lyricStatusView = TextView(context).apply { text = context.getString(R.string.lyric_status_idle) }
        addView(lyricStatusView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val s = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope = s
        s.launch { ResetColorsContinuation(this@SettingsScreen)(this) }
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }
}
