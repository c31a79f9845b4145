package com.teltavik.bailing.framework.config

import com.teltavik.bailing.BuildConfig

/**
 * Build-wide switches of the framework.
 */
object FFConfig {
    /** Debug logging of requests and the test-server switch (Welcome, AboutActivity). */
    @JvmField
    var DEBUG = BuildConfig.DEBUG
}
