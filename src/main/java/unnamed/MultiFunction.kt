/*
 * Packs several two-argument callbacks into one Function2, picking the body by kind and casting
 * the receiver and both arguments to what that body needs. Kind 0 hides a cover's loading state.
 * Kinds 1 to 5 hand off to helper functions on library classes, and every other kind goes to the
 * TTS navigator helper. A receiver or argument of the wrong type throws ClassCastException.
 */
package unnamed

import android.graphics.PointF
import android.os.Looper
import android.view.View

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Intrinsics

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt
import kotlinx.coroutines.future.FutureKt

import org.readium.navigator.media.tts.TtsNavigator
import org.readium.navigator.media.tts.TtsPlayer
import org.readium.r2.lcp.license.License
import org.readium.r2.lcp.license.ValidatedDocuments
import org.readium.r2.navigator.R2WebView
import org.readium.r2.navigator.image.ImageNavigatorFragment
import org.readium.r2.navigator.pager.R2EpubPageFragment

class MultiFunction(
    val receiver: Any?,
    val kind: Int,
) : Function2<Any?,Any?,Any> {
    override operator fun invoke(p1: Any?, p2: Any?): Any {
        val self=this.receiver
            return when(this.kind)
        {
            0-> {
                // 照片参数在这里只能是 null，随后的非空检查总会抛出
                if (p1 != null) {
                    throw ClassCastException()
                }
                val holder=p2 as CoverViewHolder
                Intrinsics.checkNotNullParameter(p1, "photo")

                try {
                    throw NullPointerException()
                } catch (e: Exception) {

                    // 先切主线程，再隐藏加载态
                    try {
                        // The views are touched only on the main thread; from any other thread the
                        // work is posted to the item view.
                        if (Looper.myLooper() != Looper.getMainLooper()) {

                            holder.itemView.post(InvalidateRunnable(holder, 8))
                        } else {
                            val overlay = holder.loadingOverlay
                            try {
                                // If hiding the progress indicator throws, the catch still hides
                                // the overlay.
                                holder.progressIndicator.setVisibility(View.GONE)

                                overlay.setVisibility(View.GONE)
                            } catch (x: Exception) {

                                overlay.setVisibility(View.GONE)
                            }
                        }
                    } catch (ignored: Exception) {
                        // ignored
                    }
                }
                Unit
            }

            1-> {
                // The receiver is the deferred, and p2 is the failure, which may be null.
                val deferred=self as CompletableDeferred<Any?>
                FutureKt.c(deferred, p1, p2 as Throwable?)
            }
            2->{
                ImageNavigatorFragment.g(self as ImageNavigatorFragment,p1 as Float,p2 as Float)
            }
            3->{
                License.b(self as License,p1 as ValidatedDocuments?,p2 as Exception?)
            }
            4->{
                R2EpubPageFragment.m(self as R2WebView,p1 as View,p2 as PointF)
            }
            5->{
                SafeCollector_commonKt.a(self as SafeCollector<Any?>,p1 as Int,p2 as CoroutineContext.Element)
            }
                else->{
                TtsNavigator.c(self as TtsNavigator,p1 as TtsPlayer.Playback,p2 as TtsPlayer.Utterance)
            }
        }
    }
}
