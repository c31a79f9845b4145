package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.suggest.data.Book

/**
 * Reply of bookDetail: one book.
 */
class DetailsBookResponse : BaseResponse<Book>()
