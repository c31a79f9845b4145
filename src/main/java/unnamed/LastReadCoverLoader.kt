/*
 * Shows the last-read book's cover in the main activity's cover view, trying cheap sources before
 * expensive ones. load first resolves the path, copying the bundled default book on the IO
 * dispatcher when its file is missing. loadCover then looks up a cached cover path under several
 * name variants and uses fixed drawables for text books and the default book. Otherwise it
 * extracts the cover and writes it to the cache. Any exception in this chain shows a placeholder
 * chosen from the unresolved path.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 最近阅读封面加载器
 * 
 * 职责：
 * 1. 加载书籍路径并检查文件存在性
 * 2. 查找或提取封面
 * 3. 处理加载失败时的降级逻辑
 */
class LastReadCoverLoader(
    private val activity: MainActivity,
    private val filePath: String
) {

    /**
     * 加载封面
     */
    suspend fun load() {
        try {
            val resolvedPath = resolveBookPath()
            loadCover(resolvedPath)
            MainActivity.requestStartupAd(activity, resolvedPath)
        } catch (e: Exception) {
            // The resolved path is not in scope here, so the placeholder is picked from the path
            // given to the constructor.
            setDefaultCover(filePath)
        }
    }

    /**
     * 解析书籍路径（处理默认书籍）
     */
    private suspend fun resolveBookPath(): String {
        var p = filePath
        if (p.endsWith("default_book.epub") && !File(p).exists()) {
            val copied = withContext(Dispatchers.IO) {
                DefaultBookCopier(activity).copyDefaultBook()
            }
            // A null or empty copier result keeps the original, still missing path, which later
            // reaches the default-book drawable branch.
            if (!copied.isNullOrEmpty()) p = copied
        }
        return p
    }

    /**
     * 加载封面（缓存 → 提取 → 兜底）
     */
    private suspend fun loadCover(resolvedPath: String) {
        val sourcePath = EpubConverter.loadSourcePath(activity, resolvedPath)
        val fileName = File(resolvedPath).name
        val sourcePathWithoutExt = sourcePath?.substringBeforeLast(".")
        val fileNameWithoutExt = fileName.substringBeforeLast(".")

        // Null source paths are dropped, so for /books/a.b.epub with no source path the names
        // tried are a.b.epub, then a.b. A name with no dot yields itself twice.
        val candidates = listOfNotNull(
            sourcePath,
            sourcePathWithoutExt,
            fileName,
            fileNameWithoutExt
        )

        // 1️⃣ 优先使用缓存封面
        val cachePath = findCachedCover(candidates)
        if (cachePath != null) {
            val bitmap = BitmapFactory.decodeFile(cachePath)
            // A cached file that fails to decode falls through to extraction instead of returning.
            if (bitmap != null) {
                activity.ivLastReadCover.setImageBitmap(bitmap)
                return
            }
        }

        // 2️⃣ 缓存没有，则提取封面
        if (isTextBook(resolvedPath)) {
            activity.ivLastReadCover.setImageResource(R.drawable.placeholder_cover_txt)
            return
        }

        if (resolvedPath.endsWith("default_book.epub")) {
            activity.ivLastReadCover.setImageResource(R.drawable.default_book_builtin_cover)
            return
        }

        val result = CoverExtractor.extractCover(resolvedPath)
        if (result.isSuccess && result.bitmap != null) {
            activity.ivLastReadCover.setImageBitmap(result.bitmap)
            // The bitmap is shown before the cache write. A throw during the write still lands in
            // load's catch, which replaces the shown cover with a placeholder.
            withContext(Dispatchers.IO) {
                saveCoverToCache(activity, fileName, fileNameWithoutExt, result)
            }
            return
        }

        // 3️⃣ 兜底：内置默认封面
        activity.ivLastReadCover.setImageResource(R.drawable.default_book_builtin_cover)
    }

    /**
     * 查找缓存封面
     */
    private fun findCachedCover(candidates: List<String>): String? {
        for (name in candidates) {
            // A failure reading preferences counts as a miss for this name. Entries whose file no
            // longer exists are skipped, and the first existing path in candidate order wins.
            val path = try {
                val cache = activity.getSharedPreferences("book_covers", Context.MODE_PRIVATE)
                val key = "cover_${name.hashCode()}"
                cache.getString(key, null)
            } catch (e: Exception) {
                null
            }
            if (path != null && File(path).exists()) {
                return path
            }
        }
        return null
    }


    /**
     * Writes the extracted cover to the cache and records it under both names of the book.
     */
    private fun saveCoverToCache(context: Context, fileName: String, fileNameWithoutExt: String, result: CoverResult) {
        val dir = File(context.cacheDir, "epub_covers").apply { mkdirs() }
        val file = File(dir, "${fileName.hashCode()}.jpg")
        file.outputStream().use { result.bitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        BookOps.saveCoverPath(context, fileName, file.absolutePath)
        BookOps.saveCoverPath(context, fileNameWithoutExt, file.absolutePath)
    }

    /**
     * 设置默认封面
     */
    private fun setDefaultCover(path: String) {
        val isTextBook = isTextBook(path)
        val defaultRes = if (isTextBook) {
            R.drawable.placeholder_cover_txt
        } else {
            R.drawable.placeholder_cover
        }
        activity.ivLastReadCover.setImageResource(defaultRes)
    }

    private fun isTextBook(path: String): Boolean {
        // Backslashes are normalised first so Windows-style separators still match the
        // converted-text folder; the .txt check is case-sensitive.
        return path.endsWith(".txt") || path.replace('\\', '/').contains("/files/converted/txt/")
    }
}
