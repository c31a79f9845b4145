package unnamed

/** Thrown inside a TXT conversion that was asked to stop. */
class StopRequestException(message: String) : Exception(message)
