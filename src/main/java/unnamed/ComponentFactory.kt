package unnamed

import android.content.Context
import dagger.hilt.android.internal.managers.ComponentSupplier
import dagger.hilt.android.internal.modules.ApplicationContextModule

/**
 * Hilt's component supplier for the application (case 12): builds the singleton component on the
 * application context.
 */
class ComponentFactory(private val application: Context, private val kind: Int) : ComponentSupplier {
    override fun get(): Any = AppComponent(ApplicationContextModule(application))
}
