/*
 * Callback for reporting when scrolling starts or stops, as a boolean.
 */
package com.teltavik.bailing.fragment

interface ScrollStateListener {
    fun onScrollStateChanged(isScrolling: Boolean)
}
