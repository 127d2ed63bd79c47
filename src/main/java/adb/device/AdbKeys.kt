package adb.device

import android.util.Base64
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyPair
import java.security.interfaces.RSAPublicKey
import javax.crypto.Cipher

/** ADB's RSA use: the token signature (PKCS#1 v1.5 over a SHA-1 DigestInfo) and the public key blob. */
object AdbKeys {
    private val SHA1_DIGEST_INFO = byteArrayOf(
        0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14,
    )

    fun sign(keyPair: KeyPair, token: ByteArray): ByteArray {
        val c = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        c.init(Cipher.ENCRYPT_MODE, keyPair.private)
        return c.doFinal(SHA1_DIGEST_INFO + token)
    }

    /** Base64 of (word count, n0inv, modulus LE, R² mod n LE, exponent), then " name" and NUL. */
    fun publicKeyBlob(keyPair: KeyPair, name: String): ByteArray {
        val pub = keyPair.public as RSAPublicKey
        val n = pub.modulus
        val words = 64
        val r32 = BigInteger.ONE.shiftLeft(32)
        val n0inv = n.mod(r32).modInverse(r32).negate().mod(r32).toLong().toInt()
        val rr = BigInteger.ONE.shiftLeft(words * 32 * 2).mod(n)
        val b = ByteBuffer.allocate(8 + words * 4 * 2 + 4).order(ByteOrder.LITTLE_ENDIAN)
        b.putInt(words).putInt(n0inv)
        b.put(littleEndian(n, words * 4)).put(littleEndian(rr, words * 4))
        b.putInt(pub.publicExponent.toInt())
        val text = Base64.encodeToString(b.array(), Base64.NO_WRAP) + " " + name
        return text.toByteArray() + 0.toByte()
    }

    private fun littleEndian(v: BigInteger, size: Int): ByteArray {
        val be = v.toByteArray().dropWhile { it == 0.toByte() }.toByteArray()
        val out = ByteArray(size)
        for (i in be.indices) if (i < size) out[i] = be[be.size - 1 - i]
        return out
    }
}
