/*
 * Resume state for collectChangedKeys: each resume stores the value, marks the label and calls
 * collectChangedKeys again with a null argument.
 */
package unnamed

class FlowCollectContinuation(val flow: ChangedKeysCollector) {
    var owner: ChangedKeysCollector? = null

    var indices: IntArray? = null

    var result: Any? = null

    var label: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // 置位最高位，标记为恢复执行
        label = label or Int.MIN_VALUE
        return flow.collectChangedKeys(null)
    }
}
