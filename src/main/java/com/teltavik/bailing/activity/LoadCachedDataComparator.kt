/*
 * Orders items newest first by file modification time, a null file counting as 0; e.g. 200 sorts
 * before 100.
 */
package com.teltavik.bailing.activity

import com.teltavik.bailing.model.FileItem

internal class LoadCachedDataComparator : Comparator<FileItem> {
    override fun compare(a: FileItem, b: FileItem): Int = compareValues(
        b.file?.lastModified() ?: 0L,
        a.file?.lastModified() ?: 0L
    )
}
