/*
 * Collects a plain-text diagnostic report of app, device, settings, vehicle-data, projection,
 * split-screen, helper-daemon and crash state, and writes it to a file. Each section appends a
 * dashed header and then key=value lines to one shared StringBuilder, and the whole report is
 * written only at the very end. Most sections sit in their own try block, so one failing source
 * adds a "(failed to gather …)" line and the dump goes on. One helper-daemon status read is taken
 * midway and reused by the three sections that show daemon-side data.
 */
package app.settings2

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import androidx.core.app.NotificationManagerCompat
import app.cluster.DisplayMode
import app.device.register.OfficialShellStats
import app.norririx.control.GrantSelfHeal
import app.split.ProjectionBounds
import com.fenvevia.norririx.cluster.SteeringWheelKeyService
import com.fenvevia.norririx.helper.HelperBinderProtocol
import com.fenvevia.norririx.service.TrackingService
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Runs as an extension on HomeViewModel, so the context and the repositories, journals, readers
 * and controllers it reads are all that view model's members. The text is built in memory first,
 * so the target file is only opened and overwritten once every section has run.
 */
suspend fun HomeViewModel.dumpDiagnostics(file: File) {
    val sb = StringBuilder()
    sb.appendLine("=== Norririx diagnostic dump ===")

    // ── App & device metadata ──────────────────────────────────────
    try {
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        // The timestamp sits inside this try, so a getPackageInfo failure also drops the
        // timestamp. Locale.US keeps the digits ASCII, while the time itself is in the device's
        // default time zone.
        sb.appendLine("timestamp: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())}")
        // A null versionName prints "?" rather than "null", so an unset name is easy to tell
        // apart.
        sb.appendLine("app: ${context.packageName} v${pi.versionName ?: "?"} (code=${pi.longVersionCode})")
        sb.appendLine("device: ${Build.MANUFACTURER} ${Build.MODEL}")
        sb.appendLine("android: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
        sb.appendLine("fingerprint: ${Build.FINGERPRINT}")
        // Shows the JVM default locale next to the language stored in the separate locale
        // preferences file, so a mismatch between the two is visible. A missing stored value
        // prints "(unset)".
        val jvmTag = java.util.Locale.getDefault().toLanguageTag()
        val chosen = context.getSharedPreferences("norririx_locale", Context.MODE_PRIVATE).getString("app_language", null)
        sb.appendLine("locale: jvm=$jvmTag app=${chosen ?: "(unset)"}")
    } catch (e: Exception) {
        sb.appendLine("(failed to gather app/device metadata: ${e.message})")
    }

    // ── Settings ───────────────────────────────────────────────────
    sb.appendLine("--- settings ---")
    try {
        val dataSource = settingsRepository.getDataSource().name
        // The raw string is logged beside the parsed getBatteryCapacityKwh value, so a value that
        // parses differently from what was typed can be spotted. For example, raw "" shows
        // whatever the repository falls back to.
        val capRaw = settingsRepository.getString("battery_capacity_kwh", "")
        val cap = settingsRepository.getBatteryCapacityKwh().toDouble()
        // Only the exact string "true" counts as enabled, so "TRUE" or "1" are logged as false.
        val abrpEnabled = settingsRepository.getString("abrp_telemetry_enabled", "false") == "true"
        val abrpToken = settingsRepository.getString("abrp_user_token", "")
        val abrpCarModel = settingsRepository.getString("abrp_car_model", "")

        sb.appendLine("data_source: $dataSource")
        sb.appendLine("battery_capacity: raw=\"$capRaw\" parsed=$cap")
        // Only the token's length is logged, never the token itself.
        sb.appendLine("abrp_enabled: $abrpEnabled token_len=${abrpToken.length} car_model=\"$abrpCarModel\"")
    } catch (e: Exception) {
        sb.appendLine("(failed to gather settings: ${e.message})")
    }

    // ── Charging catch-up journal ───────────────────────────────────
    sb.appendLine("--- charging catch-up ---")
    try {
        val cu = catchUpJournal.read()
        var atStr = "(unset)"
        // A zero or negative anchor time means no anchor is recorded and is shown as "(unset)"
        // instead of a 1970 date.
        if (cu.atMillis > 0L) {
            atStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(cu.atMillis))
        }
        val pending = catchUpJournal.store.pending()
        sb.appendLine(
            "anchor: soc=${cu.soc} mileageKm=${cu.mileageKm} " +
                "ts=$atStr pending=$pending",
        )
        val journal = catchUpLogger.settings.getString("catchup_journal", "")
        sb.appendLine("journal:")
        // A journal holding only whitespace is treated like an empty one. Otherwise each stored
        // line is indented by two spaces under "journal:".
        if (!journal.isBlank()) {
            journal.lines().forEach { sb.appendLine("  $it") }
        } else {
            sb.appendLine("  (empty)")
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather charging catch-up state: ${e.message})")
    }

    // ── Vehicle data source ────────────────────────────────────────
    sb.appendLine("--- vehicle data sources ---")
    try {
        val dir = app.energy.EnergyDataFiles.energyDataDir()
        sb.appendLine("energydata dir: exists=${dir.exists()} isDir=${dir.isDirectory}")
        if (dir.exists() && dir.isDirectory) {
            // listFiles returns null when the directory cannot be read, which is kept apart from
            // an empty listing.
            val files = dir.listFiles()
            if (files == null) {
                sb.appendLine("  listFiles: null (permission?)")
            } else {
                for (f in files) {
                    sb.appendLine("  ${f.name} (${f.length()}B, mtime=${f.lastModified()})")
                }
            }
            // Liveness is only reported when the data directory exists, so its absence from the
            // dump means the directory was missing.
            sb.appendLine("liveness: ${energyDataDeadDetector.isAlive()}")
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather vehicle data sources: ${e.message})")
    }

    // ── Official API state ─────────────────────────────────────────
    sb.appendLine("--- official API ---")
    try {
        val stats = officialStatisticReader.readOfficialStats()
        // Each device flag is true when either of its two fields is non-null. For example,
        // socPercent null with elecDrivingRangeKm 300 gives statistic=true.
        val statisticAvailable = stats.socPercent != null || stats.elecDrivingRangeKm != null
        val tyreAvailable = stats.tirePressFL != null || stats.tirePressFR != null
        val chargingAvailable = stats.chargingGunState != null || stats.chargingCapacityKwh != null
        sb.appendLine(
            "devices: statistic=$statisticAvailable tyre=$tyreAvailable charging=$chargingAvailable",
        )
        sb.appendLine("official_available: ${stats.hasData}")
        officialStatisticReader.buildDiagnostics().forEach { sb.appendLine("  $it") }
        sb.appendLine("soc_percent: ${stats.socPercent}")
        sb.appendLine("elec_driving_range_km: ${stats.elecDrivingRangeKm}")
        sb.appendLine("total_mileage_km: ${stats.totalMileageKm}")
        sb.appendLine("ev_mileage_km: ${stats.evMileageKm}")
        sb.appendLine("energy_mode: ${stats.energyMode}")
        sb.appendLine("total_elec_kwh: ${stats.totalElecConKwh}")
        sb.appendLine("last_elec_con_phm: ${stats.lastElecConPHM}")
        sb.appendLine("tire_pressure_kpa: [fl=${stats.tirePressFL}, fr=${stats.tirePressFR}, rl=${stats.tirePressRL}, rr=${stats.tirePressRR}]")
        sb.appendLine("tyre_system_state: ${stats.tyreSystemState}")
        sb.appendLine("tyre_temperature_state: ${stats.tyreTemperatureState}")
        sb.appendLine("charging_gun_state: ${stats.chargingGunState}")
        sb.appendLine("charging_capacity_kwh: ${stats.chargingCapacityKwh}")
        sb.appendLine("battery_capacity_kwh: ${stats.batteryCapacityKwh}")

        // The same official stats, read by the helper daemon over its Binder channel.
        val shellStats = runCatching {
            helperClient2.call(HelperBinderProtocol.TX_OFFICIAL_READ, { }, 2000L) { reply ->
                OfficialShellStats.readFrom(reply)
            }
        }.getOrNull()
        sb.appendLine(
            "shell_official_read: " + if (shellStats == null) {
                "null (daemon unreachable or threw)"
            } else {
                "soc=${shellStats.soc} rangeKm=${shellStats.elecRangeKm} " +
                    "mileage=${shellStats.totalMileageKm} ev=${shellStats.evMileageKm} " +
                    "hev=${shellStats.hevMileageKm} totalElec=${shellStats.totalElecKwh} " +
                    "diag=${shellStats.diag}"
            },
        )

        // If the snapshot throws, it becomes null and every field below prints "null" through the
        // safe calls, so the line layout stays the same.
        val snapshot = runCatching { liveSnapshotSource.snapshot() }.getOrNull()
        sb.appendLine(
            "live_snapshot: soc=${snapshot?.soc} rangeKm=${snapshot?.rangeKm} " +
                "mileage=${snapshot?.mileageKm} " +
                "tire=[${snapshot?.tireFl},${snapshot?.tireFr},${snapshot?.tireRl},${snapshot?.tireRr}] " +
                "sohCap=${snapshot?.sohCapacity} 12v=${snapshot?.battery12v}",
        )
    } catch (e: Exception) {
        sb.appendLine("(failed to gather official API state: ${e.message})")
    }

    // ── Process list ───────────────────────────────────────────────
    sb.appendLine("--- app processes ---")
    try {
        // Numeric /proc entries are processes; their cmdline names the process.
        val processes = ArrayList<Pair<Int, String>>()
        // Only directories are listed. A null listing becomes an empty array, which yields an
        // empty pids line rather than an error.
        for (entry in File("/proc").listFiles { f -> f.isDirectory } ?: emptyArray()) {
            // Non-numeric entries such as "self" or "net" fail toIntOrNull and are skipped.
            val pid = entry.name.toIntOrNull() ?: continue
            val name = runCatching {
                // cmdline holds the arguments separated by NUL bytes, so the text before the first
                // NUL is the process name. Processes that exit mid-scan, or whose files cannot be
                // read, throw and are dropped. An empty cmdline gives an empty name, which matches
                // neither test below.
                File(entry, "cmdline").readText().substringBefore('\u0000')
            }.getOrNull()
            if (name != null) {
                processes.add(pid to name)
            }
        }
        // The substring test also catches secondary processes named "package:suffix", while the
        // equality test catches the main process.
        val ours = processes.filter { it.second.contains("norririx") || it.second == context.packageName }
        sb.appendLine("pids: ${ours.joinToString(", ") { "${it.first}=${it.second}" }}")
    } catch (e: Exception) {
        sb.appendLine("(proc scan failed: ${e.message})")
    }

    // ── Audio ─────────────────────────────────────────────────────
    sb.appendLine("--- audio ---")
    try {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
        val vol = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
        val maxVol = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
        val active = audioManager.isMusicActive
        sb.appendLine("music_stream: vol=$vol/$maxVol active=$active")
        // Stream 17 is a vendor stream; it may not exist on every unit.
        val bttsMax = runCatching { audioManager.getStreamMaxVolume(17) }.getOrNull()
        val bttsVol = runCatching { audioManager.getStreamVolume(17) }.getOrNull()
        sb.appendLine("byd_btts_stream17: ${if (bttsMax != null) "present vol=$bttsVol/$bttsMax" else "absent"}")
        // -1 marks that no pre-duck volume was saved, and any negative value prints "(none)".
        val preDuck = context.getSharedPreferences("voice", Context.MODE_PRIVATE).getInt("pre_duck_volume", -1)
        sb.appendLine("pre_duck_volume: ${if (preDuck >= 0) preDuck.toString() else "(none)"}")
    } catch (e: Exception) {
        sb.appendLine("(failed to gather audio state: ${e.message})")
    }

    // ── Displays ──────────────────────────────────────────────────
    sb.appendLine("--- displays ---")
    try {
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as android.hardware.display.DisplayManager
        // Every display the DisplayManager reports is listed. getRealSize gives the full pixel
        // size, without subtracting system decorations.
        for (display in dm.displays) {
            val size = android.graphics.Point()
            display.getRealSize(size)
            sb.appendLine("id=${display.displayId} name=\"${display.name}\" ${size.x}x${size.y} state=${display.state}")
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather displays: ${e.message})")
    }

    // ── Window / Orientation ──────────────────────────────────────
    sb.appendLine("--- window ---")
    try {
        val config = context.resources.configuration
        val area = context.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager
        val size = android.graphics.Point()
        @Suppress("DEPRECATION")
        area.defaultDisplay.getRealSize(size)
        // Landscape is derived from the dp configuration, not from the orientation constant. For
        // example, 1920×720 dp gives true, while a square screen gives false.
        val isLandscape = config.screenWidthDp > config.screenHeightDp
        sb.appendLine(
            "orientation=${config.orientation} screenWidthDp=${config.screenWidthDp} " +
                "screenHeightDp=${config.screenHeightDp} real=${size.x}x${size.y} " +
                "isLandscape=$isLandscape",
        )
    } catch (e: Exception) {
        sb.appendLine("(failed to gather window: ${e.message})")
    }

    // ── Notification listener & grant self-heal ───────────────────
    sb.appendLine("--- notifications & grants ---")
    // True only when this package appears among the enabled notification-listener packages.
    val notifEnabled = NotificationManagerCompat.getEnabledListenerPackages(context)
        .contains(context.packageName)
    sb.appendLine("notif_listener_enabled=$notifEnabled")

    val grantHeals = GrantSelfHeal.history()
    if (grantHeals.isEmpty()) {
        sb.appendLine("grant_heal_history: (none)")
    } else {
        sb.appendLine("grant_heal_history:")
        // One formatter is made once and reused for every history entry. Reasserts print as a
        // bracketed list such as "[1,3]".
        val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        grantHeals.forEach { e ->
            sb.appendLine(
                "${ts.format(Date(e.timestamp))} ${e.name} reason=${e.reason} " +
                    "tries=${e.tries} reasserts=${e.reasserts.joinToString(",", "[", "]")} " +
                    "granted=${e.granted}",
            )
        }
    }

    // ── Cluster projection ─────────────────────────────────────────
    sb.appendLine("--- cluster ---")
    try {
        // This same preferences file is read again by the steering-key and split sections. The
        // freeform_reboot_pending key appears here and again as cluster_hint in the split section.
        val prefs = context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)

        val diag = app.cluster.ClusterPrefs.diag()
        sb.appendLine(
            "mode: ${diag.mode} attempt_in_progress=${diag.isAttemptInProgress()} " +
                "last_failure=${diag.lastFailure ?: "(none)"}",
        )

        val direct = app.cluster.ClusterPrefs.isDirect(context)
        val pendingReboot = prefs.getBoolean("freeform_reboot_pending", false)
        // isDirect selects between the direct transport and the virtual-display ("vd") transport.
        sb.appendLine("transport: ${if (direct) "direct" else "vd"} freeform_reboot_pending=$pendingReboot")

        // "(default)" is the fallback shown when no target package is stored. It is the printed
        // text, not a real package.
        val targetPkg = prefs.getString("target_package", "(default)")
        sb.appendLine("projected_pkg: ${diag.projectedPackage ?: "(none)"} target=$targetPkg")

        // -1 means no direct display marker is stored, so it can be compared with
        // diag.directDisplayId on the next line.
        val directMarker = prefs.getInt("direct_display_id", -1)
        sb.appendLine(
            "vd: id=${diag.virtualDisplayId} overlay_attached=${diag.isOverlayAttached()} " +
                "direct_display=${diag.directDisplayId} direct_marker=$directMarker",
        )

        // Prefer the projection surface whose name ends in "_1", else the first one found.
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as android.hardware.display.DisplayManager
        // The name match ignores case and accepts the name anywhere in the display name. For
        // example, surfaces ending "_0" and "_1" both qualify, and the next line picks "_1".
        val candidates = dm.displays.filter { it.name.contains("XDJAScreenProjection", ignoreCase = true) }
        val surface = candidates.firstOrNull { it.name.endsWith("_1") } ?: candidates.firstOrNull()
        if (surface == null) {
            sb.appendLine("display: (no XDJAScreenProjection surface on this car)")
            sb.appendLine("bounds: n/a")
        } else {
            val size = Point()
            surface.getRealSize(size)
            val metrics = DisplayMetrics()
            surface.getMetrics(metrics)
            sb.appendLine("display: id=${surface.displayId} \"${surface.name}\" ${size.x}x${size.y} dpi=${metrics.densityDpi}")
            // Bounds are always computed for FULLSCREEN here, whatever mode the diag reports,
            // using the stored percentages with defaults of 100 % size and 50 % offsets.
            val mode = DisplayMode.FULLSCREEN
            val g = ProjectionBounds.compute(
                mode,
                size.x,
                size.y,
                prefs.getInt("width_pct", 100),
                prefs.getInt("height_pct", 100),
                prefs.getInt("offset_x_pct", 50),
                prefs.getInt("offset_y_pct", 50),
            )

            // The scale is read only when bounds exist, because it is not an input to compute.
            fun scalePct(): String = "${prefs.getInt("scale_pct", 100)}%"
            // Bounds print as [left,top,right,bottom]. For example, xOffset 100 and width 800 give
            // a right edge of 900. A null result from compute prints "n/a".
            val boundsDesc = if (g == null) "n/a" else {
                "[${g.xOffset},${g.yOffset},${g.xOffset + g.width},${g.yOffset + g.height}] scale=${scalePct()}"
            }
            sb.appendLine("bounds: $boundsDesc")
        }

        val journal = app.cluster.ClusterPrefs.journal(context)
        sb.appendLine("journal:")
        if (journal.isEmpty()) {
            sb.appendLine("  (empty)")
        } else {
            journal.forEach { sb.appendLine("  $it") }
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather cluster state: ${e.message})")
    }

    // ── Trip counters ─────────────────────────────────────────────────────
    sb.appendLine("--- trip counters ---")
    try {
        // Both values are read from the tracking service's observable holders at this moment, and
        // a null start time prints "null".
        sb.appendLine("live_whole_session: ${TrackingService.liveWholeSession().value}")
        sb.appendLine("session_started_at: ${TrackingService.sessionStartedAt().value ?: "null"}")
        val persistPrefs = context.getSharedPreferences("norririx_widget_session", Context.MODE_PRIVATE)
        // Baselines are stored as the raw bits of a double.
        val mileageBase = if (persistPrefs.contains("mileage_start_km_v2_bits")) {
            java.lang.Double.longBitsToDouble(persistPrefs.getLong("mileage_start_km_v2_bits", 0L)).toString()
        } else {
            "absent"
        }
        sb.appendLine("baseline_mileage_km: $mileageBase")
        val elecBase = if (persistPrefs.contains("elec_start_kwh_v2_bits")) {
            java.lang.Double.longBitsToDouble(persistPrefs.getLong("elec_start_kwh_v2_bits", 0L)).toString()
        } else {
            "absent"
        }
        sb.appendLine("baseline_elec_kwh: $elecBase")
        // `1 until 3` excludes 3, so only trips 1 and 2 are dumped. Each value is printed as its
        // stored string, with "0" when the key is missing.
        for (trip in 1 until 3) {
            val resetTs = settingsRepository.getString("trip${trip}_reset_ts", "0")
            val corrKm = settingsRepository.getString("trip${trip}_corr_km", "0")
            val corrKwh = settingsRepository.getString("trip${trip}_corr_kwh", "0")
            val corrMs = settingsRepository.getString("trip${trip}_corr_ms", "0")
            val excl = settingsRepository.getString("trip${trip}_corr_excl", "0")
            sb.appendLine(
                "trip$trip: reset_ts=$resetTs corr_km=$corrKm corr_kwh=$corrKwh " +
                    "corr_ms=$corrMs excl=$excl",
            )
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather trip counter state: ${e.message})")
    }

    // ── Steering-key bridge ───────────────────────────────────────────────
    sb.appendLine("--- steering key ---")
    try {
        // This is the service's own idea of whether it is running. The next lines check the
        // framework's view separately, so the two can disagree.
        sb.appendLine("a11y_connected: ${SteeringWheelKeyService.isKeyServiceActive()}")
        // Whether the framework actually has the accessibility service enabled.
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as android.view.accessibility.AccessibilityManager
        // unflattenFromString returns null for a malformed component string, and that case is
        // reported as not bound.
        val target = android.content.ComponentName.unflattenFromString(
            "com.fenvevia.norririx/com.fenvevia.norririx.cluster.SteeringWheelKeyService",
        )
        val frameworkBound = if (target == null) {
            false
        } else {
            val enabled = am.getEnabledAccessibilityServiceList(
                android.accessibilityservice.AccessibilityServiceInfo.FEEDBACK_ALL_MASK,
            )
            // A null service id becomes "", which does not parse to a component and so never
            // matches. FEEDBACK_ALL_MASK asks for services of every feedback type.
            enabled.any { i ->
                android.content.ComponentName.unflattenFromString(i.id ?: "") == target
            }
        }
        sb.appendLine("a11y_framework_bound: $frameworkBound")
        // The secure setting holds the raw colon-separated list of enabled services and is null
        // when it has never been set.
        val secureList = android.provider.Settings.Secure.getString(
            context.contentResolver,
            android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        )
        sb.appendLine("a11y_secure_setting: ${secureList ?: "(null)"}")
        sb.appendLine(
            "mirror_enabled: " + context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE).getBoolean("mirror_enabled", false),
        )
    } catch (e: Exception) {
        sb.appendLine("(failed to gather steering key state: ${e.message})")
    }

    // ── Native assistant packages ───────────────────────────────────
    sb.appendLine("--- native assistant packages ---")
    try {
        val pref = settingsRepository.getString(
            "disable_native_assistant",
            "",
        )
        sb.appendLine("disable_native_assistant pref: \"$pref\"")
        val pm = context.packageManager
        for (pkg in listOf(
            "com.fenvevia.autovoice",
            "com.fenvevia.autovoice.engine",
            "com.fenvevia.autovoice.tts",
        )) {
            val state = runCatching {
                // getApplicationEnabledSetting throws for an unknown package, which getOrElse
                // turns into "not installed". enabledSettingLabel turns the returned int into the
                // printed text.
                enabledSettingLabel(pm.getApplicationEnabledSetting(pkg))
            }.getOrElse { "not installed" }
            sb.appendLine("$pkg: $state")
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather assistant package state: ${e.message})")
    }

    // One status read from the helper daemon feeds the sections below.
    val helperStatus = helperDiagnostics()

    // ── Helper daemon diagnostics ───────────────

    sb.appendLine("--- helper daemon ---")
    try {
        // A null alive value means no answer was obtained, and it is shown with the unknown label
        // instead of false.
        val alive = helperStatus.alive?.toString() ?: "(unknown \u2014 probe timed out)"
        sb.appendLine("alive: $alive")
        val failure = helperBootstrap.lastFailure()
        if (failure != null) {
            val tsDump = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            sb.appendLine("last_spawn_failure: ${tsDump.format(Date(failure.timestamp))} reason=${failure.reason}")
            // The failure detail may span several lines, and each is indented under the failure
            // line.
            failure.detail.lines().forEach { sb.appendLine("  $it") }
        } else {
            sb.appendLine("last_spawn_failure: (none)")
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather helper daemon state: ${e.message})")
    }

    // ── Split screen ────────────────────────────────────────────
    sb.appendLine("--- split ---")
    try {
        sb.appendLine("feature_enabled: ${splitSessionManager.featureEnabled()}")
        // Global settings read here default to -1 when absent, and any negative freeform value
        // prints "unset".
        val ff = android.provider.Settings.Global.getInt(
            context.contentResolver, "enable_freeform_support", -1,
        )
        sb.appendLine("enable_freeform_support: ${if (ff < 0) "unset" else ff.toString()}")
        val bootCount = android.provider.Settings.Global.getInt(
            context.contentResolver, "boot_count", -1,
        )
        sb.appendLine("boot_count: $bootCount")
        val splitPrefs = context.getSharedPreferences("cluster_projection", Context.MODE_PRIVATE)
        // The split reboot hint and the cluster reboot hint are separate keys in the same file,
        // shown together so their states can be compared.
        sb.appendLine(
            "freeform_verdict: known_good=${app.split.BuildFingerprintCheck().knownGood} " +
                "unsupported=${splitPrefs.getBoolean("split_ff_unsupported", false)} " +
                "seen_boot=${splitPrefs.getInt("split_ff_seen_boot", 0)} " +
                "retry_boot=${splitPrefs.getInt("split_ff_retry_boot", 0)} " +
                "split_hint=${splitPrefs.getBoolean("split_freeform_reboot_pending", false)} " +
                "cluster_hint=${splitPrefs.getBoolean("freeform_reboot_pending", false)}",
        )
        val last = splitSessionManager.lastPair()
        // A null last pair prints "(none)". Otherwise it lists the narrow package, the wide
        // package and the narrow side.
        sb.appendLine("last_pair: ${last?.let { "narrow=${it.narrowPkg} wide=${it.widePkg} side=${it.narrowSide}" } ?: "(none)"}")
        when (val s = splitController.state().value) {
            is app.split.DefaultSplit -> sb.appendLine("session: idle")
            is app.split.Active -> {
                sb.appendLine(
                    "session: active narrow=${s.pair.narrowPkg}#${s.narrowTaskId} " +
                        "wide=${s.pair.widePkg}#${s.wideTaskId} " +
                        "side=${s.pair.narrowSide} native=${s.nativePanes}",
                )
                // Departed panes are read only while a session is active, so the line is missing
                // when the session is idle.
                val departed = splitController.departedPanes()
                sb.appendLine("departed_panes: ${if (departed.isEmpty()) "(none)" else departed.joinToString(",")}")
            }
        }
        val journalLines = splitJournal.entries()
        sb.appendLine("journal:")
        // Each split journal entry is indented, and an empty journal gets an explicit "(empty)"
        // line.
        if (journalLines.isNotEmpty()) journalLines.forEach { sb.appendLine("  $it") }
        else sb.appendLine("  (empty)")
    } catch (e: Exception) {
        sb.appendLine("(failed to gather split state: ${e.message})")
    }

    // ── Helper daemon device-side state ─────────────────────────────
    sb.appendLine("--- battery / charging fids ---")
    // Lines come pre-formatted from SignalFormatter and are appended unchanged, with no try block
    // around this section.
    SignalFormatter.formatSignals(helperStatus.batteryFids).forEach { line -> sb.appendLine(line) }

    // ── Blind-spot camera / BSD ──────────────────────────────────
    sb.appendLine("--- blind spot ---")
    // run scopes the preferences handle and the b shortcut to this section. Each getter's default
    // is what the dump shows when a key is missing, so an absent key and a stored default look the
    // same, for example threshold_kmh 20 or preview indices 0 to 3.
    run {
        val bs = context.getSharedPreferences("blind_spot", Context.MODE_PRIVATE)
        fun b(k: String, default: Boolean) = bs.getBoolean(k, default)
        sb.appendLine("enabled: ${b("enabled", false)}")
        sb.appendLine("threshold_kmh: ${bs.getInt("threshold_kmh", 20)}")
        sb.appendLine("bsd_auto_show: ${b("bsd_auto_show", true)}")
        sb.appendLine("bsd_glow: ${b("bsd_glow", true)}")
        sb.appendLine("bsd_auto_show_threshold_kmh: ${bs.getInt("bsd_auto_show_threshold_kmh", 20)}")
        sb.appendLine("preview_index: front=${bs.getInt("preview_index_front", 0)} back=${bs.getInt("preview_index_back", 1)} left=${bs.getInt("preview_index_left", 2)} right=${bs.getInt("preview_index_right", 3)}")
        sb.appendLine("overlay_mode: ${b("overlay_mode", true)}")
        sb.appendLine("show: left_cluster=${b("left_on_cluster", true)} left_center=${b("left_on_center", false)} right_cluster=${b("right_on_cluster", false)} right_center=${b("right_on_center", true)}")
    }

    // Camera fids, listed under the blind-spot section.
    SignalFormatter2.formatSignals(helperStatus.cameraFids).forEach { line -> sb.appendLine(line) }

    // ── fid subscriptions ────────────────────────────────────────────
    sb.appendLine("--- fid subscriptions ---")
    try {
        // An empty subscription list prints "unavailable". A failure prints an "error:" line
        // instead of the "(failed …)" form used elsewhere.
        val subs = fidSubscriptionManager.subscriptions()
        val lines = if (subs.isEmpty()) {
            listOf("unavailable")
        } else {
            subs
        }
        lines.forEach { sb.appendLine(it) }
    } catch (e: Exception) {
        sb.appendLine("error: ${e.message}")
    }

    // ── Crash log (entries separated by a blank line) ──────────────

    sb.appendLine("--- last crash ---")
    try {
        val entries = app.logging.CrashLog.readEntries(context)
        if (entries.isNotEmpty()) {
            // A blank line goes before every entry except the first, so entries are separated
            // without a trailing or leading gap.
            entries.forEachIndexed { idx, entry ->
                if (idx > 0) sb.appendLine()
                sb.appendLine(entry)
            }
        } else {
            sb.appendLine("(none)")
        }
    } catch (e: Exception) {
        sb.appendLine("(failed to gather crash log: ${e.message})")
    }

    // The closing rule and the blank line after it mark the end of the report.
    sb.appendLine("===============================")
    sb.appendLine()

    // append=false replaces any existing file, and use closes the writer even if write throws.
    // FileWriter writes with the platform default charset.
    java.io.FileWriter(file, false).use { writer ->
        writer.write(sb.toString())
    }
}
