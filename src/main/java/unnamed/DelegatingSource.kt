/*
 * Adapts either a ReaderStateMachine (kind 0) or a RequestExecutor (any other kind) to
 * RequestSource and Callback, passing query and block through unchanged.
 */
package unnamed

/**
 * Forwards both calls to one of two delegates, chosen by [kind].
 */
class DelegatingSource(delegate: Any, kind: Int) : RequestSource, Callback {
    val `delegate`: Any = delegate
    val `kind`: Int = kind

    override suspend fun request(query: String, block: (String) -> String?): String? =
        when (`kind`) {
            // The cast runs on every call, so a delegate that does not match kind fails with
            // ClassCastException only when first used.
            0 -> (`delegate` as ReaderStateMachine).request(query, block)
            else -> (`delegate` as RequestExecutor).request(query, block)
        }

    override fun getSource(): DO = when (`kind`) {
        0 -> (`delegate` as ReaderStateMachine).source
        else -> (`delegate` as RequestExecutor).source
    }
}
