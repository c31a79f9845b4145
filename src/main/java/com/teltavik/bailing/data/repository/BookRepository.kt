/*
 * Builds the book list from scanned files on the device and serves lookup, category filtering,
 * search, deletion and category updates from it. getInstance hands out one shared instance that
 * keeps the application context. getAllBooks is the only place Book objects are made. getBookById,
 * getBooksByCategory and searchBooks call it afresh each time, since nothing is cached.
 * searchBooks adds a pinyin match on titles through chineseToPinyin and isPinyinMatch, and every
 * suspend method runs on the IO dispatcher and turns exceptions into false, null or an empty list.
 */
package com.teltavik.bailing.data.repository

import android.content.Context

import com.teltavik.bailing.data.model.Book
import com.teltavik.bailing.utils.BookFile

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

import unnamed.BookFileScanner
import unnamed.BookFileStore
import unnamed.CustomCategoryStore

class BookRepository private constructor(private val context: Context) {
    companion object {
        private const val TAG = "BookRepository"
        @Volatile
        private var instance: BookRepository? = null

        fun getInstance(context: Context): BookRepository {
            // Double-checked locking: once instance is set, the @Volatile read skips the lock, and
            // the second check stops two threads that both saw null from making two instances. The
            // application context is kept so the singleton holds no Activity.
            return instance ?: synchronized(this) {
                instance ?: BookRepository(context.applicationContext).also { instance = it }
            }
        }
    }
    /**
     * 将中文转换为拼音（仅用于搜索匹配）
     * @param chinese 中文字符串
     * @return 拼音字符串
     */
    private fun chineseToPinyin(chinese: String): String {
        val format = HanyuPinyinOutputFormat()
        format.toneType = HanyuPinyinToneType.WITHOUT_TONE
        format.vCharType = HanyuPinyinVCharType.WITH_V
        format.caseType = HanyuPinyinCaseType.LOWERCASE

        val result = StringBuilder()
        for (char in chinese) {
            when {
                // Only characters from U+4E00 to U+9FA5 are converted, each to its first reading
                // without tones, in lowercase and with ü written as v. Letters and digits are kept
                // lowercased and everything else is dropped, so "书 A1" becomes "shua1".
                char.toString().matches(Regex("[\\u4e00-\\u9fa5]")) -> {
                    try {
                        val pinyinArray = PinyinHelper.toHanyuPinyinStringArray(char, format)
                        if (pinyinArray.isNotEmpty()) {
                            result.append(pinyinArray[0])
                        }
                    } catch (e: Exception) {
                        // 如果转换失败，跳过这个字符
                    }
                }
                char.isLetterOrDigit() -> {
                    result.append(char.lowercase())
                }
            }
        }
        return result.toString()
    }
    
    /**
     * 判断标题是否与拼音查询匹配
     * @param title 书籍标题
     * @param query 拼音查询（小写）
     * @return 如果匹配返回 true
     */
    private fun isPinyinMatch(title: String, query: String): Boolean {
        return try {
            val titlePinyin = chineseToPinyin(title)
            // This is a substring test on the joined syllables, so "shua" matches "书 A1", but a
            // query containing a space can never match here.
            return titlePinyin.contains(query.lowercase())
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Delete a book's file; returns whether the file was deleted
     */
    suspend fun deleteBook(book: Book): Boolean = withContext(Dispatchers.IO) {
        try {
            val file = File(book.filePath)
            // A file that is already gone gives false, and only the file itself is touched.
            if (file.exists()) {
                file.delete()
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Get all books from the scanned book files
     * Returns empty list on failure
     */
    suspend fun getAllBooks(): List<Book> = withContext(Dispatchers.IO) {
        try {
            val bookFiles: List<BookFile> = withContext(Dispatchers.IO, BookFileScanner(context, null))

            // The id is the path's hashCode as text, so it may be negative and changes if the path
            // does. An author of "未知作者" becomes null. The category is read by the raw path, while
            // filePath is resolved through BookFileStore.
            bookFiles.map { bookFile ->
                Book(
                    id = bookFile.path.hashCode().toString(),
                    title = bookFile.displayName,
                    author = bookFile.authorInfo.takeIf { it != "未知作者" },
                    category = CustomCategoryStore.getCategory(context, bookFile.path),
                    coverUrl = bookFile.path,
                    coverImagePath = bookFile.metadata?.coverImagePath,
                    filePath = BookFileStore.resolveFilePath(context, bookFile.path),
                    description = bookFile.metadata?.description,
                    fileSize = bookFile.size,
                    lastModified = bookFile.lastModified,
                    sourceFormat = bookFile.format.label
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }


    /**
     * Get book by ID
     */
    suspend fun getBookById(id: String): Book? = withContext(Dispatchers.IO) {
        try {
            // Rebuilds the whole list to find one book and returns the first one in scan order
            // with that id.
            getAllBooks().find { it.id == id }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get books by category
     */
    suspend fun getBooksByCategory(category: String): List<Book> = withContext(Dispatchers.IO) {
        try {
            val allBooks = getAllBooks()
            // "全部" returns the list unfiltered, and a book with a null category matches no other
            // value.
            if (category == "全部") {
                allBooks
            } else {
                allBooks.filter { it.category == category }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Search books
     * Matches title, author, category, description, and pinyin of the title
     */
    suspend fun searchBooks(query: String): List<Book> = withContext(Dispatchers.IO) {
        // A blank query returns an empty list without scanning.
        if (query.isBlank()) return@withContext emptyList()

        try {
            // The query and the fields are compared lowercased, and null fields simply fail to
            // match. The pinyin check covers only the title.
            val normalizedQuery = query.trim().lowercase()
            getAllBooks().filter { book ->
                // 中文关键词匹配
                book.title.lowercase().contains(normalizedQuery) ||
                book.author?.lowercase()?.contains(normalizedQuery) == true ||
                book.category?.lowercase()?.contains(normalizedQuery) == true ||
                book.description?.lowercase()?.contains(normalizedQuery) == true ||
                // 拼音匹配
                isPinyinMatch(book.title, normalizedQuery)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }


    /**
     * 更新书籍分类
     */
    suspend fun updateBookCategory(book: Book, category: String?): Boolean = withContext(Dispatchers.IO) {
        try {
            // True only means updateCategory did not throw, and the update is keyed by the
            // resolved filePath.
            BookFileStore.updateCategory(context, book.filePath, category)
            true
        } catch (e: Exception) {
            false
        }
    }
}
