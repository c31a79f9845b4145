package unnamed

/**
 * Pairs a [ResultContract] with its [ActivityResultCallback2].
 */
class ContractCallbackPair(val contract: ResultContract<*, *>, val callback: ActivityResultCallback2<*>)
