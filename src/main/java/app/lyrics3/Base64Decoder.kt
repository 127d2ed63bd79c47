package app.lyrics3

import java.io.ByteArrayOutputStream

object Base64Decoder {

    val BASE64_PATTERN = Regex("^[A-Za-z0-9+/=\\r\\n]+$")

    // Standard Base64 decoding that skips line breaks and padding; the bytes are read as UTF-8.
    fun decodeBase64(s: String): String {
        val cleaned = StringBuilder()
        for (ch in s) {
            if (ch != '\r' && ch != '\n' && ch != '=') cleaned.append(ch)
        }
        val base64 = cleaned.toString()
        val bytes = ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (ch in base64) {
            val index = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(ch)
            if (index < 0) continue
            // High bits overflow out of the Int harmlessly, since only the lowest bits + 8 are
            // ever read.
            buffer = (buffer shl 6) or index
            bits += 6
            if (bits >= 8) {
                bits -= 8
                // Leftover bits under 8 are dropped: "TWE" gives 19, 22, 4, then the bytes 0x4D
                // 0x61, "Ma".
                bytes.write((buffer shr bits) and 255)
            }
        }
        return String(bytes.toByteArray(), Charsets.UTF_8)
    }

    // Returns the decoded text only when it looks like JSON or XML, otherwise the input unchanged.
    fun decodeJsonPayload(s: String): String {
        if (s.isBlank()) return s
        val trimmed = s.trim()
        // The length includes any line breaks; text that fails this shape test comes back
        // untouched.
        if (trimmed.length % 4 != 0 || trimmed.length < 4 || !BASE64_PATTERN.matches(trimmed)) return s
        val result = runCatching { decodeBase64(trimmed) }.getOrNull()
        // A "{", "[" or "<" anywhere in the decoded text is enough.
        return if (result != null && (result.contains("{") || result.contains("[") || result.contains("<"))) result else s
    }
}
