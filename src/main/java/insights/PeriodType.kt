package insights

import app.battery.vm.StatsPeriod

/** The dashboard's period chips compare against the statistics period. */
typealias PeriodType = StatsPeriod
