/*
 * Orders items by file modification time, newest first; a null file counts as 0 and sorts after
 * later times.
 */
package com.teltavik.bailing.activity

import com.teltavik.bailing.model.FileItem

internal class ScanComparator : Comparator<FileItem> {
    override fun compare(a: FileItem, b: FileItem): Int = compareValues(
        b.file?.lastModified() ?: 0L,
        a.file?.lastModified() ?: 0L
    )
}
