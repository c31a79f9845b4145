/*
 * Base reader activity that attaches the screen to Hilt: it lazily creates one
 * ActivityComponentManager per instance, exposes that manager's component, and wraps the
 * superclass ViewModel factory in Hilt's activity factory. onCreate must call super first, then,
 * when the application holds a generated component, keeps the manager's SavedStateHandleHolder and
 * fills in creation extras if needed. onDestroy clears that holder. The constructor sets up the
 * lock and flag and registers a ContextAvailableListener bound to this activity.
 */
package com.teltavik.bailing.reader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import unnamed.ContextAvailableListener;

public abstract class Hilt_ReadiumEpubReaderActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentLock;
    public boolean injected;
    public SavedStateHandleHolder savedStateHandleHolder;

    public Hilt_ReadiumEpubReaderActivity() {
        super();
        this.componentLock = new Object();
        this.injected = false;
        addOnContextAvailableListener(new ContextAvailableListener(this, 3));
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later calls return without taking
        // componentLock, and the check inside the lock ensures only one manager is ever created.
        if (this.activityComponentManager == null) {
            Object lock = this.componentLock;
            synchronized(lock) {
                if(this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.activityComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(this.getApplication() instanceof GeneratedComponentManager) {
            this.savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
            // When the holder reports itself invalid, it is given the activity's default ViewModel
            // creation extras; a valid holder is left as it is.
            if(this.savedStateHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(this.getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reading the field into a local once means the null check and clear() act on the same
        // reference.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if(holder != null) {
            holder.clear();
        }
    }
}
