/*
 * Builds a repository's book list, returning the cached list unless forceRefresh is set or no
 * cache exists. Otherwise it scans on the IO dispatcher and maps each scanned file into a
 * BookItem. After a scan, it adds a locator for each path the owner's map lacks and stores the
 * list as the new cache. Any exception during the scan or mapping yields an empty list and leaves
 * the cache unchanged.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class BookListLoader(private val forceRefresh: Boolean, private val owner: BookRepository) {
  suspend fun load(): List<BookItem> {
    return try {
      if (!forceRefresh) {
        owner.cachedBooks?.let {
          it.size
          return@load it
        }
      }

      val scan = withContext(Dispatchers.IO) { BookScanner(false, false, false, null, owner.context).invoke() }
      // The id is the path's hash code as text, and author becomes null when it equals the fixed
      // string compared there.
      scan.map { b ->
        BookItem(
          id = b.path.hashCode().toString(),
          title = b.displayName,
          author = b.authorInfo.takeIf { it != "未知作者" },
          path = b.path,
          coverPath = b.metadata?.coverImagePath,
          customCategory = CustomCategoryStore.resolvePath(owner.context, b.path),
          description = b.metadata?.description,
          fileSize = b.size,
          lastModified = b.lastModified,
          mimeType = b.format.mimeType,
        )
      }.also {
        it.size
        // Fill the owner's map for every path it does not hold yet
        it.forEach { item ->
          try {
             val path = item.path
             // Existing locators are kept, and a failure to create one skips only that path.
             if (!owner.locators.containsKey(path)) {
               owner.locators[path] = BookRepository.createLocator(path)
             }
          } catch (_: Exception) {}
        }
        owner.cachedBooks = it
      }
    } catch (_: Exception) {
      emptyList()
    }
  }
}
