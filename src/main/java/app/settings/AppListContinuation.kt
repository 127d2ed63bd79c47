/*
 * Fills the app picker once the list is ready. It hides the progress bar, stores the entries on
 * the screen and in the shared reference, shows their labels as multiple-choice rows, and checks
 * each row whose package is already selected.
 */
package app.settings

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class AppListContinuation(
    private val dialog: AlertDialog,
    private val progressBar: ProgressBar,
    private val picker: SettingsScreen,
    private val apps: List<AppEntry>,
    private val selectedApps: Ref.ObjectRef<List<AppEntry>>,
    private val listView: ListView,
    private val selectedPackages: Set<String>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // If the dialog was dismissed meanwhile, the views are left untouched.
        if (!dialog.isShowing()) return
        progressBar.visibility = View.GONE
        picker.items = apps
        selectedApps.element = apps

        val names = apps.map { it.label }
        val adapter = ArrayAdapter(picker.context, android.R.layout.simple_list_item_multiple_choice, names)
        listView.adapter = adapter

        // Row i matches apps[i] because the adapter was built from the same order.
        for (i in selectedApps.element.indices) {
            val pkg = selectedApps.element[i].packageName
            listView.setItemChecked(i, selectedPackages.contains(pkg))
        }
    }
}
