package com.teltavik.bailing.search.data

import com.teltavik.bailing.model.AllStackRequest

/**
 * Body of getSearch: the words, the filters of the search page and the page wanted.
 */
class FindRequest {
    var keyword: String? = null
    var searchType: String? = null
    var offset: Int = 0
    var limit: Int = 10
    var wordSize: String? = null
    var publishTime: String? = null
    var readingStatus: String? = null
    var sortType: String? = null
    var originalType: Int? = null
    var roleRelation: Int? = null
    var timesType: Int? = null
    var fictionality: Int? = null
    var bookStepId: Int? = null
    var inKeyList: MutableList<Int>? = null
    var ninKeyList: MutableList<Int>? = null
    var typeCondition: AllStackRequest? = null
}
