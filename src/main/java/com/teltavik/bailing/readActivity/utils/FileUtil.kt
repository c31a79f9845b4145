package com.teltavik.bailing.readActivity.utils

import java.io.File

/**
 * File checks of the reader's font downloads.
 */
object FileUtil {
    fun checkFileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
