/*
 * Describes a file by File, name, path, size, modification time and parent folder, and travels as
 * Parcelable or Serializable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.teltavik.bailing.model

import android.os.Parcel
import android.os.Parcelable

import java.io.File

/**
 * 文件实体类。
 * @property file 文件对象
 * @property name 文件名
 * @property path 文件路径
 * @property size 文件大小
 * @property lastModified 最后一次修改时间
 * @property parent 父级文件夹
 */
data class FileItem(
    val file: File? = null,
    val name: String? = null,
    val path: String? = null,
    val size: Long? = null,
    val lastModified: Long? = null,
    var parent: File? = null
) : Parcelable, java.io.Serializable{
    /**
     * Reads in write order; each nullable Long is preceded by a marker byte, 1 meaning a value
     * follows.
     */
    constructor(parcel: Parcel) : this(
        try {
            // A null string or any exception while building the File yields null.
            parcel.readString()?.let { File(it) }
        } catch (e: Exception) {
            null
        },
        parcel.readString(),
        parcel.readString(),
        if (parcel.readByte() == 1.toByte()) parcel.readLong() else null,
        if (parcel.readByte() == 1.toByte()) parcel.readLong() else null,
        try {
            parcel.readString()?.let { File(it) }
        } catch (e: Exception) {
            null
        },
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(file?.absolutePath)
        parcel.writeString(name)
        parcel.writeString(path)
        // Byte 0 marks null with no Long; size 2048 writes 1 then 2048.
        if (size == null){
            parcel.writeByte(0)
        }else{
            parcel.writeByte(1)
            parcel.writeLong(size)
        }
        if (lastModified == null){
            parcel.writeByte(0)
        }else{
            parcel.writeByte(1)
            parcel.writeLong(lastModified)
        }
       // Stores only the absolute path; the reader rebuilds a File from it.
       parcel.writeString(parent?.absolutePath)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileItem> {
        override fun createFromParcel(parcel: Parcel): FileItem {
            return FileItem(parcel)
        }

        override fun newArray(size: Int): Array<FileItem?> {
            return arrayOfNulls(size)
        }
    }
}
