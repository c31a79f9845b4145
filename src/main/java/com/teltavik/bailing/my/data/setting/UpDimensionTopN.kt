/*
 * Mutable pair of an integer dimension key and group, both nullable.
 */
package com.teltavik.bailing.my.data.setting

data class UpDimensionTopN(
    var dimensionKey: Int? = null,
    var group: Int? = null
)
