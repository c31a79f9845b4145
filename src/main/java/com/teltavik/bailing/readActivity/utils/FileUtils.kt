/*
 * Gathers the reader's file helpers: creating folders and files on demand, measuring and
 * formatting sizes, and reading text files into indented paragraphs. It also deletes folders
 * recursively, scans external storage for .txt files, and guesses a text file's encoding. getFile
 * and deleteFile are synchronized on this object, so calls to the two never overlap. The .txt scan
 * is wrapped in an RxJava Single, so it runs only when subscribed.
 */
package com.teltavik.bailing.readActivity.utils

import android.os.Environment

import com.teltavik.bailing.config.YtApplication

import io.reactivex.Single

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.math.log10
import kotlin.math.pow

object FileUtils {
    @JvmStatic
    fun getFolder(filePath: String): File {
        val f = File(filePath)
        // All missing folders, parents included, are created. The File is returned whether or not
        // that creation succeeded.
        if (!f.exists()) {
            f.mkdirs()
        }
        return f
    }

    @JvmStatic
    @Synchronized
    fun getFile(filePath: String): File {
        val f = File(filePath)
        // Parent folders are created before the file, because createNewFile needs an existing
        // folder. A path without a parent is returned uncreated, and an IOException is only
        // logged.
        try {
            if (!f.exists()) {
                val folderPath = f.getParent()
                if (folderPath != null) {
                    getFolder(folderPath)
                    f.createNewFile()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return f
    }

    @JvmStatic
    fun getDirOrFileSize(path: String): String {
        val file = File(path)
        // A missing path gives the literal "0M". Existing paths are summed recursively and then
        // formatted by formatSize.
        var size = "0M"
        if (file.exists()) size = formatSize(getFolderSize(file))
        return size
    }

    private fun getFolderSize(folder: File): Long {
        // A plain file measures itself. A directory adds up its file lengths and recurses into
        // subfolders, and a listing that cannot be read counts as 0.
        if (!folder.isDirectory) return folder.length()
        var t = 0L
        if (folder.listFiles() != null) for (f in folder.listFiles()!!) {
            val l = if (f.isFile) {
                f.length()
            } else {
                getFolderSize(f)
            }
            t += l
        }
        return t
    }

    private fun formatSize(size: Long): String {
        var size = size.toDouble()
        // Each step divides by 1024 only when the size is strictly above 1024, going no higher
        // than GB. For example, 1,572,864 bytes becomes 1536 KB and then "1.50 MB", while exactly
        // 1024 bytes stays "1024.00 B".
        var unit = "B"
        if (size > 1024) {
            size /= 1024
            unit = "KB"
        }
        if (size > 1024) {
            size /= 1024
            unit = "MB"
        }
        if (size > 1024) {
            size /= 1024
            unit = "GB"
        }
        return String.format(Locale.getDefault(), "%.2f %s", size, unit)
    }

    //获取应用缓存目录路径
    @JvmStatic
    fun getCachePath(): String {
        val cacheDir =
            YtApplication.instance.getCacheDir()
        return cacheDir.getAbsolutePath()
    }

    @JvmStatic
    fun getDirSize(file: File): Long {
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory) {
                val children = file.listFiles()
                var size: Long = 0
                if (children != null) {
                    for (f in children) size += getDirSize(f)
                }
                return size
            } else {
                //如果是文件则直接返回其大小
                return file.length()
            }
        } else {
            return 0
        }
    }

    fun getFileSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf("b", "kb", "M", "G", "T")
        // digitGroup is the whole power of 1024 at or below size, taken from a base-1024
        // logarithm. For 1536 the ratio is about 1.06, giving group 1 and "1.5 kb"; for 500 it
        // gives group 0 and "500 b".
        val digitGroup = (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.##")
            .format(size / 1024.0.pow(digitGroup.toDouble()))
            .toString() + " " + units[digitGroup]
    }

    @JvmStatic
    fun getFileContent(file: File?): String {
        // Each non-empty line becomes a paragraph indented by four spaces and ending in a newline,
        // and empty lines are dropped. For example, "a", "", "b" gives "    a\n    b\n". On an
        // IOException, the text read so far is returned.
        val content = StringBuilder()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(file))
            var s: String?
            while ((reader.readLine().also { s = it }) != null) {
                if (s != "") {
                    content.append("    ").append(s).append("\n")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return content.toString()
    }

    val isSdCardExist: Boolean
        get() = "mounted" == Environment.getExternalStorageState()

    @JvmStatic
    fun fileDelete(path: String) {
        val file = File(path)
        if (file.exists() || file.length() <= 0) {
            file.delete()
        }
    }

    @JvmStatic
    @Synchronized
    fun deleteFile(filePath: String) {
        var filePath = filePath
        val f = File(filePath)
        if (!f.exists()) {
            return
        }
        // Children are deleted first, depth-first, because File.delete cannot remove a non-empty
        // directory. The lock is reentrant, so the recursive synchronized calls proceed.
        if (f.isDirectory) {
            if (f.listFiles() != null) {
                val files: Array<File> = f.listFiles()!!
                for (cF in files) {
                    filePath = cF.getPath()
                    deleteFile(filePath)
                }
            }
        }
        f.delete()
    }

    private fun getTxtFiles(filePath: String?, i: Int): List<File> {
        val txtFiles: MutableList<File> =
            ArrayList<File>()
        val file = File(filePath)
        //最多遍历3级目录
        if (i == 3) {
            return txtFiles
        }
        // The filter does two jobs. It adds matching .txt entries to txtFiles as a side effect,
        // and it returns true only for non-hidden folders, so listFiles yields just the folders to
        // recurse into.
        file.listFiles(object : FileFilter {
            override fun accept(pathname: File): Boolean {
                //必须是非隐藏文件夹
                if (pathname.isDirectory && !pathname.getName().startsWith(".")) {
                    return true
                }
                //是txt文件
                if (pathname.getName().endsWith(".txt")) {
                    txtFiles.add(pathname)
                }
                return false
            }
        })?.let {
            for (file1 in it) {
                val path = file1.getPath()
                txtFiles.addAll(getTxtFiles(path, i + 1))
            }
        }
        return txtFiles
    }

    val sDTxtFile: Single<List<File>>
        //获取SD卡下所有后缀为.txt的文件
        get() {
            val path = Environment.getExternalStorageDirectory().path
            // Single.create defers the scan until subscription, and every subscription scans
            // again. The storage path is read when the property is accessed.
            return Single.create<List<File>> { e ->
                e.onSuccess(getTxtFiles(path, 0))
            }
        }

    //编码格式判断
    fun getCharset(fileName: String?): Charset {
        // GBK is the default. It is kept for an empty file, a read error, or any byte pattern that
        // does not prove UTF-8.
        var charset: Charset =
            Charset.GBK
        val first3Bytes = ByteArray(3)
        try {
            BufferedInputStream(FileInputStream(fileName)).use { bis ->
                bis.mark(3)
                var checked = false
                var read = bis.read(first3Bytes, 0, 3)
                if (read == -1) {
                    return charset
                }
                // The bytes EF BB BF are the UTF-8 byte order mark.
                if (first3Bytes[0] == 0xEF.toByte() && first3Bytes[1] == 0xBB.toByte() && first3Bytes[2] == 0xBF.toByte()) {
                    charset =
                        Charset.UTF8
                    checked = true
                }
                if (!checked) bis.reset()
                bis.mark(0)
                if (!checked) {
                    // Without a BOM, bytes are scanned until the first decisive pattern, and bytes
                    // below 0x80 are skipped. A byte of 0xF0 or higher, a lone 0x80–0xBF byte, or
                    // a broken sequence stops the scan and keeps GBK. A 0xC0–0xDF lead with a
                    // valid continuation byte could also be GBK, so scanning goes on. A 0xE0–0xEF
                    // lead followed by two continuation bytes selects UTF-8.
                    while ((bis.read().also { read = it }) != -1) {
                        if (read >= 0xF0) break
                        if (0x80 <= read && read <= 0xBF) break
                        if (0xC0 <= read && read <= 0xDF) {
                            read = bis.read()
                            if (0x80 <= read && read <= 0xBF) // 双字节(0xC0 - 0xDF)
                            // (0x80 - 0xBF),也可能在GB编码内
                                continue
                            else break
                        } else if (0xE0 <= read && read <= 0xEF) {
                            read = bis.read()
                            if (0x80 <= read && read <= 0xBF) {
                                read = bis.read()
                                if (0x80 <= read && read <= 0xBF) {
                                    charset =
                                        Charset.UTF8

                                    checked = true
                                    break
                                } else break
                            } else break
                        }
                    }
                }
                bis.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return charset
    }
}
