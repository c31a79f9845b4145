/*
 * Forwards the item list and context unchanged to BundleUtils2.processItems.
 */
package unnamed

suspend fun collectItems(items: List<Any?>, context: SuspendContext) {
    BundleUtils2.processItems(items, context)
}
