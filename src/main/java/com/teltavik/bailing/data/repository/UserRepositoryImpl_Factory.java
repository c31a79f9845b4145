/*
 * Dagger factory that builds UserRepositoryImpl: get() pulls a UserDao from the stored provider
 * and passes it to newInstance, so each call creates a new repository. The static create overloads
 * accept either a Dagger or a javax Provider, and both give a factory that holds a Dagger
 * Provider.
 */
package com.teltavik.bailing.data.repository;

import com.teltavik.bailing.data.local.UserDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
    private final Provider<UserDao> userDaoProvider;

    public UserRepositoryImpl_Factory(Provider<UserDao> delegate) {
        this.userDaoProvider = delegate;
    }

    public static UserRepositoryImpl_Factory create(javax.inject.Provider<UserDao> delegate) {
        // This overload wraps the javax Provider with Providers.asDaggerProvider. The other create overload stores its
        // delegate unchanged.
        return new UserRepositoryImpl_Factory(Providers.asDaggerProvider(delegate));
    }

    /**
     * Skips the provider entirely, so the caller supplies the UserDao directly.
     */
    public static UserRepositoryImpl newInstance(UserDao userDao) {
        return new UserRepositoryImpl(userDao);
    }

    public static UserRepositoryImpl_Factory create(Provider<UserDao> delegate) {
        return new UserRepositoryImpl_Factory(delegate);
    }

    @Override
    public UserRepositoryImpl get() {
        // A UserDao is requested on every get(); whether callers share one instance depends on the
        // provider.
        return newInstance(this.userDaoProvider.get());
    }
}
