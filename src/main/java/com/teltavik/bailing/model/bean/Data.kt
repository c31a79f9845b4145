package com.teltavik.bailing.model.bean

/**
 * Describe:开关配置数据
 */
data class Data(
        //语言切换开关
        var envLangSwitch: Boolean? = false,
        //App Store reg开关
        var appStoreRegSwitch: Boolean? = false,
        //限免开关
        var limitFreeSwitch: Boolean? = false,
        //限免By url 开关
        var limitFreeSwitchUrl: Boolean? = false,
        //限免按url获取的数量
        var limitFreeFetchByUrlCount: Int? = 0
)
