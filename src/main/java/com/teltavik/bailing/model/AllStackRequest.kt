/*
 * Holds the paging, library filter and video filter fields for one listing request, each with a
 * default so a caller sets only the fields it uses.
 */
package com.teltavik.bailing.model

/**
 * A bare AllStackRequest() gives blank strings, offset and limit 0, false, empty lists and null
 * Ints; ninKeyList and inKeyList cannot be reassigned, yet their contents can still change.
 */
data class AllStackRequest(

    //分页参数
    var offset : Int = 0,
    var limit : Int = 0,

    //书库参数
    var tab : String = "",                   //	标签id
    var wordSize : String = "",            //	字数分布
    var publishTime : String = "",          //	发布时间
    var readingStatus : String = "",        //	连载状态
    var sortType : String = "",              //	排序方式
    var isMonthSubscribe : Boolean = false,     //	月卡书库(月卡时使用)
    var channels : MutableList<String> = ArrayList<String>(),                   //	channels数据

    //视频相关
    var tagIds : MutableList<String> = mutableListOf<String>(),                  //	标签ids
    var originalType : Int? = null,              // 原创类型
    var roleRelation : Int? = null,           //	分角色
    var timesType : Int? = null,             //	分次
    var fictionality : Int? = null,
    var bookStepId : Int? = null,               //栏目id

    val ninKeyList: MutableList<Int> = mutableListOf(),
    val inKeyList: MutableList<Int> = mutableListOf(),


)
