package efficiency

/** A point of the temperature/consumption curve: the same type as the manual range table's rows. */
internal typealias TemperatureConsumption = app.repository.ManualRangePoint
