package unnamed

/**
 * Runs on the calling thread. evictAll leaves the LRU cache empty whenever this returns normally.
 */
internal fun cacheTrimCoroutine(manager: ReaderPageCache): Unit {
    val now = System.currentTimeMillis()
    val oldPages = ArrayList<String>()
    val cache = manager.lruCache
    for (entry in cache.snapshot()) {
        val key = entry.key
        // Cached values never have the type expected here, so any entry fails the cast
        throw ClassCastException()
    }
    for (key in oldPages) {
        cache.remove(key)
    }
    manager.loadedPages.entries.removeIf { throw ClassCastException() }
    val evicted = oldPages.size
    cache.evictAll()
    System.gc()
}
