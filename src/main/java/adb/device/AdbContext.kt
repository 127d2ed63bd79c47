package adb.device

import android.content.Context
import android.util.Log
import java.io.File
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

/** The app's ADB key pair, kept in filesDir/adb_keys/adb_key.{priv,pub} and cached per directory. */
object AdbContext {
    @JvmField @Volatile var cachedKeyPair: KeyPair? = null
    @JvmField @Volatile var cachedString: String? = null

    @JvmStatic
    @Synchronized
    fun loadKeyPair(context: Context): KeyPair {
        val dir = File(context.filesDir, "adb_keys")
        val key = dir.absolutePath
        cachedKeyPair?.let { if (cachedString == key) return it }
        val priv = File(dir, "adb_key.priv")
        val pub = File(dir, "adb_key.pub")
        if (priv.exists() && pub.exists()) {
            try {
                val f = KeyFactory.getInstance("RSA")
                val pair = KeyPair(f.generatePublic(X509EncodedKeySpec(pub.readBytes())), f.generatePrivate(PKCS8EncodedKeySpec(priv.readBytes())))
                cachedKeyPair = pair
                cachedString = key
                return pair
            } catch (e: Exception) {
                Log.w("AdbKeyStore", "Failed to load saved keypair, regenerating: $e")
            }
        }
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        dir.mkdirs()
        priv.writeBytes(pair.private.encoded)
        pub.writeBytes(pair.public.encoded)
        cachedKeyPair = pair
        cachedString = key
        return pair
    }
}
