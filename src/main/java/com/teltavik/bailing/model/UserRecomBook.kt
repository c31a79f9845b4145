package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.suggest.data.Book

/**
 * Reply of findBook: one page of books.
 */
class UserRecomBook : BaseResponse<List<Book>>()
