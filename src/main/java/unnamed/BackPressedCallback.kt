package unnamed

import androidx.activity.BackEventCompat
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callback for back navigation; subclasses implement [handleOnBackPressed].
 *
 * @param enabled The initial enabled state for the callback
 */
public abstract class BackPressedCallback(enabled: Boolean) {
    public val _callbacks = CopyOnWriteArrayList<Any>()
    public var enabledChangedCallback: FunctionReferenceImpl? = null

    /**
     * Plain property: assigning it does not invoke enabledChangedCallback.
     */
    public var isEnabled: Boolean = enabled

    public abstract fun handleOnBackPressed()

    /**
     * These hooks do nothing by default; only handleOnBackPressed must be overridden.
     */
    public open fun handleOnBackStarted(backEvent: BackEventCompat) {}

    public open fun handleOnBackProgressed(backEvent: BackEventCompat) {}

    public open fun handleOnBackCancelled() {}
}
