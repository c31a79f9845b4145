/*
 * Carries the paging, sorting and filter values of one listing query. Every field has a default,
 * so an empty instance can be built and then filled; all fields are var except the two key lists.
 */
package com.teltavik.bailing.model

import com.alibaba.fastjson.JSONObject

/**
 * Four string filters default to null rather than empty, and each instance gets its own new empty
 * lists and JSONObject.
 */
data class AllStackRequest2(
    var offset: Int=0,
    var limit: Int=0,
    var tab: String="",
    var wordSize: String="",
    var publishTime: String="",
    var readingStatus: String="",

    var sortType: String="",
    var isMonthSubscribe: Boolean=false,
    var channels: List<String>  = arrayListOf(),
    var tagIds: List<String>  = arrayListOf(), //标签
    var originalType: String?=null,
    var roleRelation: String?=null,
    var timesType: String?=null,
    var fictionality: String?=null,
    var bookStepId: String?=null,
    val ninKeyList: List<Int> =  arrayListOf(),
    val inKeyList: List<Int> = arrayListOf(),
    var inAndNin: JSONObject = JSONObject(),
)
