/*
 * Supplies Hilt's entry points with components. The singleton makes a RetainedComponent on each
 * build of its retained builder, and that component's builder makes an ActivityComponentImpl. Both
 * builders ignore what they are given, the saved-state holder and the activity, so every component
 * is built with no inputs. Application-wide objects come from five providers, each wrapping a
 * ServiceProvider with its own index from 0 to 4.
 */
package unnamed

import android.app.Activity
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The application's singleton component (written by hand in place of Hilt's generated one). It
 * builds the retained component of each activity, which builds that activity's component.
 */
class AppComponent(val applicationContextModule: ApplicationContextModule) :
    GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {

    // the application-wide bindings of unnamed.ServiceProvider, each built once on first use
    val readerPreferencesHolderProvider: Provider<Any> = DoubleCheck.provider<Any>(ServiceProvider(this, 0))
    val dataStoreProvider: Provider<Any> = DoubleCheck.provider<Any>(ServiceProvider(this, 1))
    val userRepositoryProvider: Provider<Any> = DoubleCheck.provider<Any>(ServiceProvider(this, 2))
    val userDaoProvider: Provider<Any> = DoubleCheck.provider<Any>(ServiceProvider(this, 3))
    val appDatabaseProvider: Provider<Any> = DoubleCheck.provider<Any>(ServiceProvider(this, 4))

    /**
     * Each call returns a new builder. savedStateHandleHolder returns that same builder without
     * storing the holder, and build always makes a fresh RetainedComponent.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder = this
        override fun build(): ActivityRetainedComponent = RetainedComponent()
    }

    /** Lives as long as the activity's view models, across configuration changes. */
    class RetainedComponent : ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        /**
         * Created together with the component and returned unchanged by every
         * getActivityRetainedLifecycle call, so all callers share one lifecycle object per
         * retained component.
         */
        private val lifecycle = RetainedLifecycleImpl()

        override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

        /**
         * The activity passed in is not kept, and each build returns a new ActivityComponentImpl
         * with nothing bound to that activity.
         */
        override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
            override fun activity(activity: Activity): ActivityComponentBuilder = this
            override fun build(): ActivityComponent = ActivityComponentImpl()
        }
    }

    /** No @HiltViewModel is in the build, so the view-model factory has no keys and no view-model component. */
    class ActivityComponentImpl : ActivityComponent, GeneratedComponent, DefaultViewModelFactories.ActivityEntryPoint {
        /**
         * A new factory is created on each call, from an empty key map and a null view-model
         * component builder.
         */
        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
            DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), null)
    }
}
