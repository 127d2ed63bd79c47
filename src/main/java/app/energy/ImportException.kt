package app.energy

/** An import failure carrying a message. */
class ImportException(message: String) : RuntimeException(message)
