/*
 * A BaseResponse whose data is a list of FetchSvcPriceItem entries.
 */
package com.teltavik.bailing.model.fy.response

class FetchSvcPriceResponse: BaseResponse<List<FetchSvcPriceItem>>()
