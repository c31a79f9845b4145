/*
 * Wraps a tR. The update call wraps updateFn in an fJ before passing it on, and data exposes the
 * delegate's d.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

class gJ(
    delegate: tR
) : eg {
    @JvmField
    val a: tR = delegate

    override fun a(updateFn: Function2<Any?, Any?, Any?>, j: yJ): Any? {
        return a.a(fJ(updateFn, null), j)
    }

    override val data: Flow<Any?>
        get() = a.d
}
