/*
 * Ignores the requested class and extras and always returns a new SavedStateProviderMap.
 */
package unnamed

class ViewModelFactory : e20 {
        override fun <T : a20> create(modelClass: Class<T>, extras: Ie): T {
            @Suppress("UNCHECKED_CAST")
            return SavedStateProviderMap() as T
        }
    }
