/*
 * Resume state for emit: it stores the resumed value, marks the label and calls emit again with
 * null.
 */
package unnamed

class FlowEmitContinuation(val flow: MappingCollector) {
    var result: Any? = null

    var label: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // 置位最高位，标记为恢复执行
        label = label or Int.MIN_VALUE
        return flow.emit(null)
    }
}
