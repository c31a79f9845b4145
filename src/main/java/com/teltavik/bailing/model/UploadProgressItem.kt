/*
 * Tracks one file's upload: fixed file details plus mutable progress and status, starting at 0 and
 * WAITING, serializable with Java serialization.
 */
package com.teltavik.bailing.model

import java.io.Serializable

data class UploadProgressItem(
    val fileName: String,
    val filePath: String,
    val fileSize: String,
    val fileFormat: String,
    var progress: Int = 0,
    var status: Status = Status.WAITING
) : Serializable {
    enum class Status {
        WAITING,    // 等待上传
        UPLOADING,  // 上传中
        SUCCESS,    // 上传成功
        FAILED      // 上传失败
    }
}
