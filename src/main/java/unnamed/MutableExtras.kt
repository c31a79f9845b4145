package unnamed

class MutableExtras(initialExtras: Extras) : Extras() {
    init {
        map.putAll(initialExtras.map)
    }

    // The argument is not used; starts from the empty extras
    constructor(flags: Int) : this(NullLookup)

    override operator fun <T> get(key: Key<T>): T? {
        // This cast is unchecked, so a mismatched value fails only where the caller uses it.
        return map[key] as T?
    }

    operator fun <T> set(key: Key<T>, value: T?) {
        map[key] = value
    }
}
