/*
 * An Extras singleton whose get returns null for every key.
 */
package unnamed

internal object NullLookup : Extras() {
    override fun get(key: ExtrasKey): Any? {
        return null
    }
}
