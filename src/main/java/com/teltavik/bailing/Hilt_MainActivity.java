/*
 * Base activity that attaches the screen to Hilt: it lazily creates one ActivityComponentManager
 * per instance, exposes that manager's component, and sends default ViewModel creation through
 * Hilt's activity factory, with the superclass factory as the fallback it is given. In onCreate,
 * when the application holds a generated component, it fetches the SavedStateHandleHolder from the
 * manager and supplies creation extras if the holder is invalid. onDestroy clears that holder. The
 * constructor registers a ContextAvailableListener bound to this activity.
 */
package com.teltavik.bailing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import unnamed.ContextAvailableListener;

public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHandleHolder;

    public Hilt_MainActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 2));
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check under componentLock stops two threads from each creating a manager.
        if (this.activityComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.activityComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is fetched only when the application holds a generated component; otherwise
        // savedStateHandleHolder stays null, and onDestroy checks for that.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder savedStatusHandleHolder = componentManager().getSavedStateHandleHolder();
            this.savedStateHandleHolder = savedStatusHandleHolder;
            if (savedStatusHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
