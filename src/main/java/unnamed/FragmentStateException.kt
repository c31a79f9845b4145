/*
 * Base for unchecked exceptions tied to a particular Fragment, which is kept for handlers.
 */
package unnamed

import androidx.fragment.app.Fragment

public abstract class FragmentStateException(@JvmField public val fragment: Fragment, message: String?) : RuntimeException(message)
