package com.teltavik.bailing.model.bean

/**
 * Describe:协议
 */
data class Agreement(var content: String? = null)
