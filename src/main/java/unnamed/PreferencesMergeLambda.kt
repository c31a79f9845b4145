/*
 * Returns first plus second, combining two Readium preference objects of the same type.
 */
package unnamed

import org.readium.r2.navigator.preferences.Configurable

class PreferencesMergeLambda<P : Configurable.Preferences<P>>(
    private val first: P,
    private val second: P
) {
    fun merge(): P {
        return first.plus(second)
    }
}
