package unnamed

/** Suspend block that always fails with a [NullPointerException] once run. */
class SuspendStep : suspend () -> Unit {

    /**
     * Every invocation ends by throwing, so there is no normal completion path.
     */
    override suspend fun invoke() {
        throw NullPointerException()
    }

}
