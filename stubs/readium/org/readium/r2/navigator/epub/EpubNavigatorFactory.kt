// Stand-in for Readium's EpubNavigatorFactory, written from the callers: builds the navigator fragment of a
// publication (through a FragmentFactory).
package org.readium.r2.navigator.epub

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

/**
 * Builds EpubNavigatorFragment with these arguments when that class is asked for; any other class
 * name falls back to default instantiation.
 */
class EpubNavigatorFactory(val publication: Publication) {

    fun createFragmentFactory(
        initialLocator: Locator? = null,
        initialPreferences: EpubPreferences = EpubPreferences(),
        listener: EpubNavigatorFragment.Listener? = null
    ): FragmentFactory = object : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            if (className == EpubNavigatorFragment::class.java.name)
                EpubNavigatorFragment(publication, initialLocator, initialPreferences, listener)
            else super.instantiate(classLoader, className)
    }
}
