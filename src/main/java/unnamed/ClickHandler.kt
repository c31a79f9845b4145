/*
 * One View.OnClickListener class serves many lists and dialogs. The numeric kind picks the branch
 * that onClick runs, and that branch casts target and payload to the types it expects. A kind
 * paired with the wrong objects therefore builds without error but throws ClassCastException on
 * the first click.
 */
package unnamed

import android.view.View
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.teltavik.bailing.utils.EpubFile
import kotlin.jvm.internal.Ref
import org.readium.r2.navigator.pager.a
import org.readium.r2.shared.publication.Link
import java.io.File

class ClickHandler(val kind: Int, val target: Any, val payload: Any) : View.OnClickListener {

    /**
     * The tag argument is unused; this form always builds a kind 6 handler with the dialog as
     * target and the link as payload.
     */
    constructor(tag: String, dialog: ReaderMenuDialog, link: Link) : this(6, dialog, link)

    override fun onClick(view: View) {
         // Any kind outside 0 to 8 falls to the else branch, which expects a CategoryAdapter
         // target and a String payload.
         when (kind) {
              0 -> { (target as BookGridAdapter).onItemClick?.invoke(payload as EpubFile) } 
              1 -> { ((target as BookAdapter).onClick as DispatchFunction3).invoke(payload as BookmarkBook) } // BookAdapter
              2 -> { (target as TextOptionAdapter).onOptionClick.invoke(payload as String) } 
              3 -> { (target as DispatchFunction3).invoke(payload as File) }
              4 -> { (target as LeaderboardAdapter).clickListener?.invoke(payload as LeaderboardEntry2) } 
              5 -> a(target as Function2<*, *, *>, payload as Ref.ObjectRef<*>, view)
              6 -> { // ReaderMenuDialog
                  val dialog = target as ReaderMenuDialog
                  val link = payload as Link
                  // Exceptions are swallowed here, so if the font callback throws, dismissMenu is
                  // skipped and the menu stays open.
                  try {
                      dialog.onFontSelectedCallback?.invoke(link)
                      dialog.dismissMenu(false, false)
                  } catch (e: Exception) { }
              }
              // The dialog is dismissed first, and then the activity's ttsPermissionDialog
              // reference is cleared.
              7 -> { // ReadiumEpubReaderActivity
                 (target as ReaderDialog).dismiss()
                 (payload as ReadiumEpubReaderActivity).ttsPermissionDialog = null
              }
              8 -> {
                  ((target as DiffCallback2).extra as DispatchFunction2).invoke(payload as SharedLibraryBook)
              }
              else -> (target as CategoryAdapter).onCategorySelected.invoke(payload as String)
         }
    }
}
