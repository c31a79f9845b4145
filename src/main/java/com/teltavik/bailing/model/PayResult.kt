package com.teltavik.bailing.model

/**
 * The map that Alipay's PayTask.payV2 returns. resultStatus "9000" means paid; any other value
 * (cancelled, failed, busy) leaves the order unpaid.
 */
class PayResult(rawResult: Map<*, *>?) {
    val resultStatus: String = rawResult?.get("resultStatus")?.toString() ?: ""
    val result: String = rawResult?.get("result")?.toString() ?: ""
    val memo: String = rawResult?.get("memo")?.toString() ?: ""

    override fun toString(): String = "resultStatus=$resultStatus, memo=$memo, result=$result"
}
