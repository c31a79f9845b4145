package unnamed

/** Runs the transform and marks the returned preferences as frozen. */
internal suspend fun runAndFreeze(
    store: MutablePreferences,
    block: suspend (MutablePreferences) -> MutablePreferences
): MutablePreferences {
    val result = block(store)
    // Freezes the object the block returned, which may differ from the store passed in.
    result.frozen.set(true)
    return result
}
