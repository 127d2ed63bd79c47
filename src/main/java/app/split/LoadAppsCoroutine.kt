/*
 * Collects launcher activities from other packages, checks their loaded state with a four-permit
 * semaphore, and turns each package into an entry with a fixed-size icon. The entries are stored
 * in apps, and pickerDismissed makes later calls return at once.
 */
package app.split

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

/**
 * Builds the picker list once from launchable apps other than this one, skipping packages
 * whose loaded state is false, then hands it over on the main thread.
 */
internal suspend fun SplitOverlayController.loadApps() {
    // Set only after a successful build, so a failed attempt leaves it false and a later call
    // rebuilds.
    if (pickerDismissed) return
    try {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        val ownPackageName = context.packageName
        val activities = pm.queryIntentActivities(intent, 0)
            .filter { it.activityInfo.packageName != ownPackageName }

        // Unique names, so each package's state is looked up once.
        val allPackages = activities.map { it.activityInfo.packageName }.toSet().toList()
        val packageStates = loadPackageStates(allPackages, Semaphore(4))

        // The first activity per package wins, and only an explicit false drops it: a package
        // missing from the map is kept.
        val sorted = activities
            .distinctBy { it.activityInfo.packageName }
            .filter { packageStates[it.activityInfo.packageName] != false }
            .map { ri ->
                val packageName = ri.activityInfo.packageName
                val label = ri.loadLabel(pm).toString()
                val source = try {
                    ri.loadIcon(pm)
                } catch (e: Exception) {
                    pm.defaultActivityIcon
                }
                // Any icon size is scaled onto a 64×64 bitmap.
                val iconBmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).also { bmp ->
                    val cvs = Canvas(bmp)
                    source.setBounds(0, 0, cvs.width, cvs.height)
                    source.draw(cvs)
                }
                AppEntry(packageName, label, iconBmp)
            }
            .sortedWith(LabelComparator())
        apps = sorted
        pickerDismissed = true
        withContext(Dispatchers.Main) { saveList(sorted) }
    } catch (e: Exception) {
        // Failures leave apps unchanged and the list is not handed over.
        Log.e("SplitOverlayCtrl", "loadAppsIfNeeded failed: ${e.message}")
    }
}
