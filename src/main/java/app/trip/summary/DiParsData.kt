package app.trip.summary

/**
 * Snapshot of vehicle readings. Every field is nullable and has no default, so each constructor
 * call must pass every argument, even if only null. Named arguments keep the many same-typed Int
 * fields from being swapped silently. Units are noted beside some fields: km for ranges and
 * mileages, % for fuel, kW, rpm, and degrees for steering angle. As a data class, equality and
 * copy() cover every field, so two snapshots are equal only when all readings match, nulls
 * included.
 */
data class DiParsData(
    // --- Power Train & Battery ---
    val soc: Int?,
    val speed: Int?,
    val mileage: Double?,
    val power: Double?,
    val chargeGunState: Int?,
    val maxBatTemp: Int?,
    val avgBatTemp: Int?,
    val minBatTemp: Int?,
    val chargingStatus: Int?,
    val batteryCapacityKwh: Double?,
    val totalElecConsumption: Double?,

    // --- Electrical ---
    val voltage12v: Double?,
    val maxCellVoltage: Double?,
    val minCellVoltage: Double?,
    val exteriorTemp: Int?,

    // --- Drive & Gear ---
    val gear: Int?,
    val powerState: Int?,

    // --- A/C ---
    val insideTemp: Int?,
    val acStatus: Int?,
    val acTemp: Int?,
    val fanLevel: Int?,
    val acCirc: Int?,

    // --- Body & Doors/Vents ---
    val doorFL: Int?,
    val doorFR: Int?,
    val doorRL: Int?,
    val doorRR: Int?,
    val windowFL: Int?,
    val windowFR: Int?,
    val windowRL: Int?,
    val windowRR: Int?,
    val sunroof: Int?,
    val trunk: Int?,
    val hood: Int?,

    // --- Safety & Tires ---
    val seatbeltFL: Int?,
    val lockFL: Int?,
    val tirePressFL: Int?,
    val tirePressFR: Int?,
    val tirePressRL: Int?,
    val tirePressRR: Int?,

    // --- Status & Modes ---
    val driveMode: Int?,
    val workMode: Int?,
    val autoPark: Int?,
    val rain: Int?,
    val lightLow: Int?,

    val drl: Int?,
    val acDefrostFront: Int?,    // Sấy kính trước AC
    val acWindMode: Int?,        // Lưu lượng gió A/C
    val acCtrlMode: Int?,        // Chế độ điều hòa
    val seatHeatDriver: Int?,
    val seatVentDriver: Int?,
    val seatHeatPassenger: Int?,
    val seatVentPassenger: Int?,
    val lightSide: Int?,         // Đèn kích/vị trí
    val lightHigh: Int?,          // Đèn pha
    val seatbeltFR: Int?,        // Thắt dây cp
    val occupancyFL: Int?,       // Cảm biến ghế lái
    val occupancyFR: Int?,       // Cảm biến ghế phụ
    val occupancyRL: Int?,       // Ghế sau trái
    val occupancyRM: Int?,       // Ghế sau giữa
    val occupancyRR: Int?,        // Ghế sau phải
    val lightLevel: Int?,
    val keyBatteryStatus: Int?,
    val wiperRelay: Int?,
    val autoWipers: Int?,
    val bmsState: Int?,
    val turnSignal: Int?,

    //Distances
    val elecDrivingRangeKm: Int?,      // Km
    val evMileageKm: Int?,             // Km
    val energyMode: Int?,
    val fuelPercent: Int?,             // %
    val fuelDrivingRangeKm: Int?,      // Km
    val hevMileageKm: Int?,            // Km
    val enginePowerKw: Int?,           // Kw
    val engineRpm: Int?,                // Rpm

    // --- Lốp xe ---
    val tireTempFL: Int?,        // Bánh trước trái
    val tireTempFR: Int?,        // Bánh trước phải
    val tireTempRL: Int?,        // Bánh sau trái
    val tireTempRR: Int?,        // Bánh sau phải

    val steeringAngle: Double?, // Góc lái vô lăng (Degree)
    val waterTemp: Int?
)
