package unnamed

class ResumedCollector(
    private val fragment: ReaderPageFragment,
) {
    suspend fun run() {
        // Ties collection to the view's lifecycle rather than the fragment's own.
        val viewLifecycleOwner: LifecycleOwner = fragment.viewLifecycleOwner
        TxtConverter.repeatOnLifecycle(viewLifecycleOwner, LifecycleState.RESUMED, LocatorCollector(fragment))
    }
}
