package com.teltavik.bailing.service

import android.app.Service

/**
 * Keeps the services that are running, from onCreate to onDestroy.
 */
object LifecycleHelp {
    val services: MutableSet<Service> = mutableSetOf()

    fun onServiceCreate(service: Service) {
        services.add(service)
    }

    fun onServiceDestroy(service: Service) {
        services.remove(service)
    }
}
