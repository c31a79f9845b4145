package unnamed

import android.app.Dialog
import android.database.sqlite.SQLiteOpenHelper
import android.view.Window

import com.elremex.wemedev.data.local.AppDatabase_Impl
import com.elremex.wemedev.ui.SharedBookListActivity
import com.teltavik.bailing.R

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptorImpl

import kotlin.time.AbstractLongTimeSource

import org.readium.r2.lcp.persistence.LcpDatabase_Impl
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.navigator.image.ImageNavigatorFragment
import org.readium.r2.navigator.pager.R2FXLPageFragment
import org.readium.r2.navigator.pdf.PdfEngineProvider
import org.readium.r2.navigator.pdf.PdfNavigatorFragment
import org.readium.r2.shared.publication.Metadata
import org.readium.r2.shared.publication.Publication
import org.readium.r2.shared.util.Language
import org.readium.r2.shared.util.URITemplate
import org.readium.r2.shared.util.http.HttpError
import org.readium.r2.streamer.parser.pdf.PdfPositionsService

/** Runs one of several deferred actions on [target], selected by [kind]. */
class ActionDispatcher(val target: Any, val kind: Int) : () -> Any? {
    /**
     * Each kind expects its own target type; a mismatch throws ClassCastException only when
     * invoked. Any kind above 15 falls through to the URITemplate branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> AbstractLongTimeSource.a(target as AbstractLongTimeSource)
        1 -> AppDatabaseDao(target as AppDatabase_Impl)
        // ":memory:" is SQLite's name for a private in-memory database that lives only as long as
        // its connection.
        2 -> (target as ConnectionFactory).open(":memory:")
        3 -> EpubNavigatorFragment.h(target as Publication)
        4 -> {
            val config = target as OpenHelperConfig
            val handle = DatabaseHandle(13)
            val callback = config.callback
            val name = config.name
            val context = config.context
            val helper: SQLiteOpenHelper = DatabaseOpenHelper(context, name, handle, callback)
            helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
            helper
        }
        5 -> HttpError.ErrorResponse.a(target as HttpError.ErrorResponse)
        6 -> ImageNavigatorFragment.h(target as ImageNavigatorFragment)
        7 -> Language.a(target as Language)
        8 -> LcpDatabase_Impl.a(target as LcpDatabase_Impl)
        9 -> Metadata.b(target as Metadata)
        10 -> PdfNavigatorFragment.Companion.b(target as PdfEngineProvider)
        11 -> PdfPositionsService.a(target as PdfPositionsService)
        12 -> PolymorphicSerializer.a(target as PolymorphicSerializer<*>)
        13 -> R2FXLPageFragment.h(target as R2FXLPageFragment)
        14 -> SerialDescriptorImpl.a(target as SerialDescriptorImpl)
        15 -> {
            val activity = target as SharedBookListActivity
            // The trimmed text is what gets shown. An intro made only of whitespace is replaced by
            // the empty-state string.
            var message = activity.introText.trim().toString()
            if (message.isBlank()) {
                message = activity.getString(R.string.leaderboard_library_intro_empty)
            }
            val builder = DialogBuilder(activity).setTitle(activity.getString(R.string.shared_book_list_info_title))
            builder.params.message = message
            val dialog: Dialog = builder.setPositiveButton(android.R.string.ok).show()
            val window: Window? = dialog.window
            // The window can be null, and styling is then skipped.
            window?.setBackgroundDrawableResource(R.drawable.dialog_bg_white_rounded)
            // Dialog takes 86% of the screen width and wraps its content height.
            dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.86f).toInt(), -2)
            // Returns Unit so this branch still yields a value like the others.
            Unit
        }
        else -> URITemplate.d(target as URITemplate)
    }
}
