/*
 * Models a coded reply whose optional payload divides sites into supported and unsupported lists.
 */
package com.teltavik.bailing.model

/**
 * 站点信息相关数据模型
 */
data class SiteInfoResponse(
    var code: Int = 0,
    var message: String = "",
    var data: SiteInfoData? = null
) {
    /**
     * Both lists default to empty, so iteration needs no null check.
     */
    data class SiteInfoData(
        var supported: List<SiteInfo> = emptyList(),
        var unsupported: List<SiteInfo> = emptyList()
    )

    data class SiteInfo(
        var name: String = "",
        var url: String = "",
        var issue: String? = null
    )
}
