package com.teltavik.bailing.data.repository;

import com.teltavik.bailing.data.local.UserDao;

import javax.inject.Provider;

import unnamed.DaggerProvider;
import unnamed.ML;

public final class UserRepositoryImpl_Factory implements DaggerProvider {
    private final DaggerProvider userDaoProvider;

    public UserRepositoryImpl_Factory(DaggerProvider delegate) {
        this.userDaoProvider = delegate;
    }

    public static UserRepositoryImpl_Factory create(Provider<UserDao> delegate) {
        // This overload wraps the javax Provider with ML.d. The other create overload stores its
        // delegate unchanged.
        return new UserRepositoryImpl_Factory(ML.d(delegate));
    }

    public static UserRepositoryImpl newInstance(UserDao userDao) {
        return new UserRepositoryImpl(userDao);
    }

    public static UserRepositoryImpl_Factory create(DaggerProvider delegate) {
        return new UserRepositoryImpl_Factory(delegate);
    }

    @Override
    public UserRepositoryImpl get() {
        return newInstance((UserDao) this.userDaoProvider.get());
    }
}
