/*
 * Runs load steps in array order, passing each step's index; SKIP does nothing but still uses an
 * index.
 */
package unnamed

suspend fun BookLoader.runSteps(steps: Array<LoadStep>, loader: LibraryLoadSupport) {
    for ((order, step) in steps.withIndex()) {
        when (step) {
            LoadStep.UPDATE_METADATA -> BookLoader.updateMetadata(this, loader, order)
            LoadStep.SYNC_FILE -> BookLoader.syncFile(this, loader, order)
            LoadStep.SKIP -> Unit
        }
    }
}
