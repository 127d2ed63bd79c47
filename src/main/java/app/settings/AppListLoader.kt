/*
 * Builds the installed-app list for a selection dialog and then shows it. The package query,
 * filtering and sorting run on the caller's dispatcher. The finished list is handed to the view
 * only on the main thread. The same list is stored in activity.items and selectedRef, so row i of
 * the list view is always the entry at index i.
 */
package app.settings

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.fenvevia.vshow.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Loads the installed-app list and, on the main thread, fills the dialog's list view
 * and restores the check state of the selected packages.
 */
internal suspend fun CoroutineScope.loadAppList(
    packageManager: PackageManager,
    activity: MainActivity,
    dialog: AlertDialog,
    progressBar: ProgressBar,
    selectedRef: Ref.ObjectRef<List<AppEntry2>>,
    listView: ListView,
    selected: Set<String>,
) {
    // If the package query throws, an empty list is used, so the dialog shows no rows rather than
    // failing.
    val apps = try {
        packageManager.getInstalledApplications(0)
    } catch (_: Throwable) {
        emptyList<ApplicationInfo>()
    }
    val filteredApps = apps.filter { app -> app.packageName != activity.packageName }
    // Sorts by label ignoring case, with ties broken by package name, so two apps both labelled
    // "Maps" keep a stable order.
    val loaded = filteredApps.map { app ->
        val label = try {
            packageManager.getApplicationLabel(app).toString()
        } catch (_: Throwable) {
            null
        }
        // If the label lookup fails, the package name is shown instead.
        AppEntry2(app.packageName, label ?: app.packageName)
    }.sortedWith(
        compareBy<AppEntry2, String>(String.CASE_INSENSITIVE_ORDER) { it.label }
            .thenBy { it.packageName },
    )
    withContext(Dispatchers.Main) {
        // If the dialog was closed while loading, nothing is bound and the progress bar stays as
        // it was.
        if (!dialog.isShowing) return@withContext
        progressBar.visibility = View.GONE
        activity.items = loaded
        selectedRef.element = loaded
        val labels = loaded.map { it.label }
        val adapter = ArrayAdapter(
            activity,
            android.R.layout.simple_list_item_multiple_choice,
            labels,
        )
        listView.adapter = adapter
        // Rows are checked by package name, so the saved selection still matches after the list
        // order changes.
        for (i in selectedRef.element.indices) {
            listView.setItemChecked(i, selected.contains(selectedRef.element[i].packageName))
        }
    }
}
