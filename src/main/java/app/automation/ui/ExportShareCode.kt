package app.automation.ui

import android.util.Base64
import d5.a_2
import d5.c_2
import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

internal class ExportShareCode(private val repository: AutomationViewModel) {
    internal final suspend fun invoke() {
        // Clear any previous code first, so a stale code is never shown while the new one is
        // built.
        val _uiState = repository._uiState
        var m = _uiState.value

        do {
            // Retry until the swap lands, so concurrent changes to other state fields are kept.
            val m_cas = _uiState.compareAndSet(m, m.copy(shareCode = null))
            if (!m_cas) {
                m = _uiState.value
            }
        } while (!m_cas)

        // Any failure while building the code leaves the share code empty
        val result: String? = try {
            val list = repository.ruleDao.getAllList()

            val f = a_2()
            val iterator = list
            val iterator2 = iterator.iterator()

            while (iterator2.hasNext()) {
                val element = iterator2.next()

                val ruleEntity = element
                val b = c_2()
                val jsonObject = b
                jsonObject.u(ruleEntity.name, "n")
                jsonObject.v("e", ruleEntity.enabled)
                jsonObject.u(ruleEntity.triggerLogic, "l")
                jsonObject.u(ruleEntity.triggers, "t")
                jsonObject.u(ruleEntity.actions, "a")
                jsonObject.u(ruleEntity.cooldownSeconds, "c")
                jsonObject.v("p", ruleEntity.requirePark)
                jsonObject.v("f", ruleEntity.confirmBeforeExecute)
                jsonObject.v("o", ruleEntity.fireOncePerTrip)
                jsonObject.v("s", ruleEntity.playSound)
                f.e(b)
            }

            val json = f.toString()

            val byteRaw = ByteArrayOutputStream()

            // Level 9 is the strongest compression, which keeps the pasted code short.
            val deflaterOutputStream = DeflaterOutputStream(byteRaw, Deflater(9))

            deflaterOutputStream.use {
                it.write(json.toByteArray(Charsets.UTF_8))
            }

            val compressed = byteRaw.toByteArray()
            // Import decodes with the same flag value, so both sides must change together.
            val ret = Base64.encodeToString(compressed, 2)
            ret
        } catch (e: Throwable) {
            null
        }

        // Publishes the code, or null on failure; retries so a concurrent state update is not
        // overwritten.
        while (true) {
            m = _uiState.value
            if (_uiState.compareAndSet(m, m.copy(shareCode = result))) {
                break
            }
        }
    }
}
