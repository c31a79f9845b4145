package com.teltavik.bailing.readActivity.bean

/**
 * Every field has a default, so this can be built with no arguments.
 */
data class DataBean(
    var subChapterIds: List<String>? = null, // 已购买的所有 chapterId 集合
    var balance: Int = 0, // 当前用户账户金币
    var distanceMoney: Int = 0, // 还差多少钱可以升级VIP
    var isHadUpgradeVip: Boolean = false // 是否已经开通过VIP
)
