/*
 * Produces a share code for every stored rule and publishes it into the UI state. The shareCode
 * field is first cleared, so the UI shows no code while the new one is built. Each rule becomes a
 * JSON object with one-letter keys, and the objects are collected in a JSON array. The array is
 * compressed with Deflate and encoded as Base64. Any exception leaves shareCode null.
 */
package app.automation.ui

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

internal class ExportShareCode(private val repository: AutomationViewModel) {
    internal final suspend fun invoke() {
        val _uiState = repository._uiState
        var m = _uiState.value

        do {
            // A compare-and-set retry loop changes only shareCode and keeps other fields that were
            // updated concurrently; on a lost race it re-reads the current state and tries again.
            val m_cas = _uiState.compareAndSet(m, m.copy(shareCode = null))
            if (!m_cas) {
                m = _uiState.value
            }
        } while (!m_cas)

        // Any failure while building the code leaves the share code empty
        val result: String? = try {
            val list = repository.ruleDao.getAllList()

            val f = JSONArray()
            val iterator = list
            val iterator2 = iterator.iterator()

            while (iterator2.hasNext()) {
                val element = iterator2.next()

                val ruleEntity = element
                val b = JSONObject()
                val jsonObject = b
                jsonObject.put("n", ruleEntity.name)
                jsonObject.put("e", ruleEntity.enabled)
                jsonObject.put("l", ruleEntity.triggerLogic)
                jsonObject.put("t", ruleEntity.triggers)
                jsonObject.put("a", ruleEntity.actions)
                jsonObject.put("c", ruleEntity.cooldownSeconds)
                jsonObject.put("p", ruleEntity.requirePark)
                jsonObject.put("f", ruleEntity.confirmBeforeExecute)
                jsonObject.put("o", ruleEntity.fireOncePerTrip)
                jsonObject.put("s", ruleEntity.playSound)
                f.put(b)
            }

            val json = f.toString()

            val byteRaw = ByteArrayOutputStream()

            // Level 9 is the strongest compression. A Deflater passed in by the caller is not
            // freed when the stream closes, so end() runs in the finally block.
            val deflater = Deflater(9)
            val deflaterOutputStream = DeflaterOutputStream(byteRaw, deflater)

            try {
                deflaterOutputStream.use {
                    it.write(json.toByteArray(Charsets.UTF_8))
                }
            } finally {
                deflater.end()
            }

            val compressed = byteRaw.toByteArray()
            // Flag 2 is NO_WRAP, which yields one line with no line breaks that can be pasted
            // whole.
            val ret = Base64.encodeToString(compressed, 2)
            ret
        } catch (e: Throwable) {
            null
        }

        // This is the same retry pattern as above. Here it writes the finished code, or null on
        // failure.
        while (true) {
            m = _uiState.value
            if (_uiState.compareAndSet(m, m.copy(shareCode = result))) {
                break
            }
        }
    }
}
