package com.teltavik.bailing.my.data.booklist

import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.suggest.data.Book

/**
 * Reply of getBookGroup and listUserInterestBook: one page of books.
 */
class BookGroupListResponse : BaseResponse<List<Book>>()
