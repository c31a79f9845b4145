/*
 * Specializes BaseResponse so its payload is read as an AzureToken.
 */
package com.teltavik.bailing.model.fy.response

import com.teltavik.bailing.model.AzureToken

class TokenResponse: BaseResponse<AzureToken>()
