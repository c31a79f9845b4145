/*
 * Returns the value unchanged when items is empty; any entry, null or not, makes invoke throw
 * instead.
 */
package unnamed

/**
 * Item collector for processing items sequentially
 */
class ItemCollector(
    private val items: List<Any?>,
    private val pipeline: ArrayList<Any?>
) : suspend (Any?) -> Any? {

    override suspend fun invoke(value: Any?): Any? {
        for (item in items) {
            // 条目类型在此构建中没有实例：非空条目类型转换失败，空条目调用失败
            throw if (item != null) ClassCastException() else NullPointerException()
        }

        return value
    }
}
