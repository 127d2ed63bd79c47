/*
 * Rebuilds the stored rules from a share code and reports the outcome as a localized status string
 * in the UI state. The code is trimmed, Base64-decoded and inflated, and the resulting JSON array
 * is parsed into RuleEntity objects. Parsing finishes before any rule is deleted, so a malformed
 * code throws early and the stored rules stay as they were. After parsing, every existing rule is
 * deleted one at a time and the parsed rules are inserted in array order. Any exception sets the
 * success flag to false, and the flag chooses between the OK and fail strings.
 */
package app.automation.ui

import android.util.Base64
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.RuleEntity
import org.json.JSONArray
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.InflaterInputStream

internal class ImportShareCode(
    private val shareCode: String,
    private val repository: AutomationViewModel
) {
    internal final suspend fun invoke() {
        var m_cas: Boolean

        try {
            m_cas = run {
                // Trimming drops spaces or newlines around pasted text. The decode flag must match
                // the one used for export.
                val compressed = Base64.decode(
                    shareCode.trim(),
                    2
                )

                val byteRaw = ByteArrayOutputStream()

                // The output buffer is closed by use after it has been read as UTF-8 text.
                val js = byteRaw.use {
                    val inflaterInputStream = InflaterInputStream(
                        ByteArrayInputStream(compressed)
                    )

                    inflaterInputStream.use { input ->
                        input.copyTo(byteRaw)
                    }
                    byteRaw.toString(Charsets.UTF_8)
                }

                val rules = mutableListOf<RuleEntity>()
                val arr = JSONArray(js)
                var i = 0
                val size = arr.length()

                while (i < size) {
                    val b = arr.getJSONObject(i)

                    val jsonObject = b
                    // Keys n, t and a are required, and getString throws when one is missing,
                    // which fails the whole import. Other keys fall back to defaults. For example,
                    // {"n":"x","t":"[]","a":"[]"} yields an enabled AND rule with a 60 second
                    // cooldown and all flags false.
                    val ruleEntity = RuleEntity(
                        name = jsonObject.getString("n"),
                        enabled = jsonObject.optBoolean("e", true),
                        triggerLogic = jsonObject.optString("l", "AND"),
                        triggers = jsonObject.getString("t"),
                        actions = jsonObject.getString("a"),
                        cooldownSeconds = (jsonObject.opt("c") as Number?)?.toInt() ?: 60,
                        requirePark = jsonObject.optBoolean("p", false),
                        confirmBeforeExecute = jsonObject.optBoolean("f", false),
                        fireOncePerTrip = jsonObject.optBoolean("o", false),
                        playSound = jsonObject.optBoolean("s", false)
                    )
                    rules.add(ruleEntity)

                    i++
                }

                // Imported rules replace all existing ones
                val all = repository.ruleDao.getAllList()
                val iterator = all
                val iterator1 = iterator.iterator()

                while (iterator1.hasNext()) {
                    val element = iterator1.next()

                    val ruleEntity = element
                    repository.ruleDao.delete(ruleEntity)
                }

                val elementList = rules
                val iterator2 = elementList.iterator()

                while (iterator2.hasNext()) {
                    val element = iterator2.next()

                    val ruleEntity = element
                    repository.ruleDao.insert(ruleEntity)

                }
                true
            }

        } catch (e: Throwable) {
            m_cas = false
        }

        // The status text is resolved here and written with a compare-and-set retry loop, so other
        // state fields are kept.
        val getString = repository.context.getString(
            if (m_cas) R.string.share_code_import_ok else R.string.share_code_import_fail
        )

        val issValue = getString

        while (true) {
            val m_val = repository._uiState.value

            if (repository._uiState.compareAndSet(
                    m_val,
                    m_val.copy(shareCodeStatus = issValue)
                )
            ) {
                break
            }
        }
    }
}
