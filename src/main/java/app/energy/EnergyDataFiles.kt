package app.energy

import android.content.Context
import java.io.File

/**
 * Locates the car's energydata SQLite files and copies them before they are opened, so the car's
 * own file is never read or locked in place.
 */
class EnergyDataFiles(private val context: Context) {

    companion object {
        /** System property that points the directory elsewhere (tests, the stand-in car). */
        const val DIR_PROPERTY = "norririx.energydata.dir"
        private const val DEFAULT_DIR = "/storage/emulated/0/energydata"

        @JvmStatic
        fun energyDataDir(): File = File(System.getProperty(DIR_PROPERTY) ?: DEFAULT_DIR)

        @JvmStatic
        fun dataDirectory(): File = energyDataDir()

        @JvmStatic
        fun databaseDir(): File = energyDataDir()

        private fun databases(dir: File): List<File> =
            dir.listFiles { f -> f.isFile && f.name.endsWith(".db", ignoreCase = true) }?.toList() ?: emptyList()

        /** The newest .db whose name mentions energy, or null. */
        @JvmStatic
        fun findPreferredDb(dir: File): File? =
            databases(dir).filter { it.name.contains("energy", ignoreCase = true) }.maxByOrNull { it.lastModified() }

        @JvmStatic
        fun primaryDatabase(dir: File): File? = findPreferredDb(dir)

        /** The newest .db of any name, or null. */
        @JvmStatic
        fun findAnyDb(dir: File): File? = databases(dir).maxByOrNull { it.lastModified() }

        @JvmStatic
        fun fallbackDatabase(dir: File): File? = findAnyDb(dir)

        private fun selected(): File? {
            val dir = energyDataDir()
            if (!dir.isDirectory) return null
            return findPreferredDb(dir) ?: findAnyDb(dir)
        }

        /** (mtime, size) of the selected database with its -wal companion, or null without one. */
        @JvmStatic
        fun currentFingerprint(): Pair<Long, Long>? {
            val db = selected() ?: return null
            val wal = File(db.parentFile, "${db.name}-wal")
            return Pair(maxOf(db.lastModified(), wal.lastModified()), db.length() + wal.length())
        }

        @JvmStatic
        fun isPresent(): Boolean = selected() != null
    }

    /** Copies [source] (and its -wal file) into the cache directory and returns the copy. */
    fun tempCopy(source: File): File {
        val dir = File(context.cacheDir, "energydata_copy").apply { mkdirs() }
        val copy = File(dir, source.name)
        source.copyTo(copy, overwrite = true)
        val wal = File(source.parentFile, "${source.name}-wal")
        val walCopy = File(dir, "${source.name}-wal")
        if (wal.exists()) wal.copyTo(walCopy, overwrite = true) else walCopy.delete()
        File(dir, "${source.name}-shm").delete()
        return copy
    }

    fun localCopy(source: File): File = tempCopy(source)
}
