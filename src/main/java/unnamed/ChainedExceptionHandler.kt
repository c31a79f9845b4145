package unnamed

/** Records an uncaught exception in the controller's error log, then hands it to the previous handler. */
class ChainedExceptionHandler(
    private val controller: ImmersiveModeController,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, error: Throwable) {
        controller.logError(ErrorInfo(error, "uncaughtException"))
        previous?.uncaughtException(thread, error)
    }
}
