package app.split

/** Reads a system property (android.os.SystemProperties.get); "" when unset or unreadable. */
fun readSystemProperty(name: String): String =
    runCatching {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as String?
    }.getOrNull() ?: ""

/** Holds the property reader the cluster's platform check calls. */
class PlatformCheck(val systemProperty: (String) -> String? = SystemPropertyFunction)
