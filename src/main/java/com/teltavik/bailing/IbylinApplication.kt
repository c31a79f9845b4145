package com.teltavik.bailing

/**
 * The one Application of both programs: program A's YtApplication chain with program B's Hilt
 * component on top (Hilt_IbylinApplication extends YtApplication).
 */
class IbylinApplication : Hilt_IbylinApplication()
