package com.teltavik.bailing.stack.data.tab

import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.suggest.data.Book

/**
 * Reply of tagDetail: the books under a tag.
 */
class TabStackResponse : BaseResponse<List<Book>>()
