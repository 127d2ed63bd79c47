package app.util

import app.automation.FlowDispatcher
import app.trip.summary.DiParsData

/**
 * Returns the refusal text to speak, or null when none of these rules objects. Forbidden phrases
 * are checked first and win over every other rule.
 */
fun buildVoiceReply(vehicleData: DiParsData?, text: String): String? {
    // Проверка запрещённых голосовых фраз
    FlowDispatcher.forbiddenCommands.forEach { phrase ->
        if (text.contains(phrase)) return "Запрещённая команда"
    }

    // Передний багажник (前备箱) открывается только на стоянке
    if (text.contains("前备箱") && text.contains("打开") && !text.contains("关")) {
        // Only a null vehicleData reaches the elvis branch. For known data the let body ends in an
        // if without else and yields Unit, so a standstill speed falls through to the checks
        // below.
        vehicleData?.let { data ->
            val speed = data.speed
            if (speed == null) return "Скорость неизвестна, передний багажник не открыть"
            // Any positive speed refuses, so the front trunk opens only when the speed is known
            // and not above 0.
            if (speed > 0) return "Передний багажник открывается только на стоянке (скорость $speed км/ч)"
        } ?: return "Скорость неизвестна, передний багажник не открыть"
    }

    // The door-unlock check runs before the null-data return below, so an unknown speed refuses
    // unlocking. 30 km/h itself is still allowed; 31 is not.
    val dataSpeed = vehicleData?.speed
    val closeMatch = text.contains("车门解锁")
    if (closeMatch) {
        if (dataSpeed == null) {
            return "Скорость неизвестна, двери не отпираю"
        }
        if (dataSpeed > 30) {
            return "Отпирание дверей заблокировано на скорости $dataSpeed км/ч (>30)"
        }
    }

    // Past this point a missing vehicleData raises no objection, so the sunroof and window limits
    // apply only when data exists. A record with a null speed is still refused inside those
    // branches.
    if (vehicleData == null) return null

    // Люк (天窗)
    if (text.contains("天窗") && !text.contains("关")) {
        // A numeric amount decides the direction: "50" opens, but "0" does not, even with "打开"
        // present. "打开" counts only when the pattern finds no amount.
        val openAction = FlowDispatcher.amountPattern.find(text)?.let { match ->
            match.groupValues[1].toInt() > 0
        } ?: text.contains("打开")

        // These keywords count as opening on their own, whatever the amount says.
        val hardOpen = listOf("全开", "半开", "通风").any { text.contains(it) }
        if (openAction || hardOpen) {
            val speed = dataSpeed ?: return "Скорость неизвестна"
            if (speed > 80) {
                return "Открытие люка заблокировано на скорости $speed км/ч (>80)"
            }
        }
    }

    // Returning here keeps seat commands out of the window check, since seat phrases can name the
    // same positions, such as "主驾".
    if (text.contains("座椅")) return null

    // Окна (全开/半开/通风)
    val windowKeywords = listOf("车窗", "主驾", "副驾", "后左", "后右")
    // The first keyword found decides the outcome and returns from the whole function. Any text
    // containing "关" is never refused here.
    windowKeywords.forEach { window ->
        if (text.contains(window)) {
            if (text.contains("关")) return null

            val openAction = FlowDispatcher.amountPattern.find(text)?.let { match ->
                match.groupValues[1].toInt() > 0
            } ?: text.contains("打开")

            val hardOpen = listOf("全开", "半开", "通风").any { text.contains(it) }
            if (!openAction && !hardOpen) return null

            val speed = dataSpeed ?: return "Скорость неизвестна"
            if (speed > 120) {
                return "Открытие окон заблокировано на скорости $speed км/ч (>120)"
            }
            return null  // окна открываются
        }
    }

    return null
}
