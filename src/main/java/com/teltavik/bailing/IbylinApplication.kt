package com.teltavik.bailing

/**
 * The one Application of both programs: Hilt's generated base builds program B's component graph
 * and extends program A's YtApplication.
 */
open class IbylinApplication : Hilt_IbylinApplication()
