package adb.device

import app.device.register.HelperClient2
import javax.inject.Inject

/** Car property reads through the helper daemon's autoservice link. */
interface AutoService {
    suspend fun getInt(dev: Int, fid: Int): Int?
    suspend fun getFloat(dev: Int, fid: Int): Float?
}

class AutoserviceClientImpl @Inject constructor(private val client: HelperClient2) : AutoService {
    /** Autoservice code 5: int get. */
    override suspend fun getInt(dev: Int, fid: Int): Int? = client.queryLong(dev, fid, 5)?.toInt()

    /** Autoservice code 7: float get, the value carried as its bits. */
    override suspend fun getFloat(dev: Int, fid: Int): Float? =
        client.queryLong(dev, fid, 7)?.toInt()?.let { java.lang.Float.intBitsToFloat(it) }
}
