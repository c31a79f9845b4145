/*
 * Mutable holder for reading preferences plus two lists of entries; every field defaults to null.
 */
package com.teltavik.bailing.my.data.setting

import com.teltavik.bailing.model.AllStackRequest2

data class Data(
    var readingPreferences: AllStackRequest2? = null,
    var upBookcaseGroupTopN: MutableList<UpBookcaseGroupTopN>? = null,
    var upDimensionTopN: MutableList<UpDimensionTopN>? = null
)
