/*
 * Base application class that builds the app-wide Hilt component and runs a one-time injection
 * step in onCreate before YtApplication's own onCreate runs. componentManager and
 * generatedComponent both delegate to the single ApplicationComponentManager created with the
 * instance, which gets its component from a ComponentFactory bound to this application.
 */
package com.teltavik.bailing;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import com.teltavik.bailing.config.YtApplication;

import unnamed.AppComponent;
import unnamed.ComponentFactory;

public abstract class Hilt_IbylinApplication extends YtApplication implements GeneratedComponentManagerHolder {
    public boolean injected = false;
    public final ApplicationComponentManager applicationComponentManager = new ApplicationComponentManager(new ComponentFactory(this, 12));

    @Override
    public final GeneratedComponentManager componentManager() {
        return this.applicationComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.applicationComponentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // The injected flag makes the injection step run at most once per instance, even if
        // onCreate is called again, while super.onCreate runs on every call.
        if (!this.injected) {
            this.injected = true;
            AppComponent component = (AppComponent) this.applicationComponentManager.generatedComponent();
            IbylinApplication application = (IbylinApplication) UnsafeCasts.unsafeCast(this);
            // Null check of the injector; there is nothing to inject.
            component.getClass();
        }
        super.onCreate();
    }
}
