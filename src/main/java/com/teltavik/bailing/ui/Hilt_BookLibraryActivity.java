/*
 * Base library-screen activity that connects the screen to Hilt: it lazily creates one
 * ActivityComponentManager per instance, returns that manager's component, and wraps the
 * superclass ViewModel factory in Hilt's activity factory. onCreate runs super first and then,
 * only when the application holds a generated component, stores the manager's
 * SavedStateHandleHolder and gives it creation extras when it reports invalid. onDestroy clears
 * the stored holder if one was set. The constructor creates componentLock and registers a
 * ContextAvailableListener bound to this activity.
 */
package com.teltavik.bailing.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import unnamed.ContextAvailableListener;

public abstract class Hilt_BookLibraryActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentLock;
    public boolean injected;
    public SavedStateHandleHolder savedStateHandleHolder;

    public Hilt_BookLibraryActivity() {
        super();
        this.componentLock = new Object();
        this.injected = false;
        addOnContextAvailableListener(new ContextAvailableListener(this, 1));
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The first null check avoids locking once the manager exists, and the second, made while
        // holding componentLock, keeps two racing threads from both creating a manager.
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
        // If the application holds no generated component, savedStateHandleHolder stays null and
        // no extras are set.
        if(this.getApplication() instanceof GeneratedComponentManager) {
            this.savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
            if(this.savedStateHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(this.getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        // Reading the field into a local once means the null check and clear() act on the same
        // reference; the field is null when onCreate skipped the Hilt branch.
        if(holder != null) {
            holder.clear();
        }
    }
}
