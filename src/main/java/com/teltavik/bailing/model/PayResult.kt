/*
 * Copies three known keys of a raw map into text fields and ignores other keys; a null map or a
 * null value leaves empty text.
 */
package com.teltavik.bailing.model

/**
 * The result map of Alipay's PayTask.payV2: resultStatus "9000" is paid.
 */
class PayResult(rawResult: Map<*, *>?) {
    var resultStatus: String = ""
    var result: String = ""
    var memo: String = ""

    init {
        rawResult?.forEach { (key, value) ->
            val text = value?.toString() ?: ""
            when (key) {
                "resultStatus" -> resultStatus = text
                "result" -> result = text
                "memo" -> memo = text
            }
        }
    }

    /**
     * Each value is wrapped in braces, e.g. resultStatus={9000};memo={};result={}.
     */
    override fun toString() = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
