package unnamed

import android.content.Context
import com.teltavik.bailing.utils.BookFile
import kotlinx.coroutines.CoroutineScope

/** Scans the device for every book with its full metadata, for the book search. */
class BookFileScanner(
    private val context: Context,
    private val onProgress: ((LayoutBounds) -> Unit)?
) : suspend (CoroutineScope) -> List<BookFile> {
    override suspend fun invoke(scope: CoroutineScope): List<BookFile> =
        BookScanner(false, false, false, onProgress, context).scan()
}
