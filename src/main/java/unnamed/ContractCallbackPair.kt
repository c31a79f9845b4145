package unnamed

import androidx.activity.result.ActivityResultCallback

/**
 * Pairs a [ResultContract] with its [ActivityResultCallback].
 */
class ContractCallbackPair(val contract: ResultContract<*, *>, val callback: ActivityResultCallback<*>)
