/*
 * A cancellation exception that records no stack trace, so creating it stays cheap.
 */
package com.teltavik.bailing.service

import java.util.concurrent.CancellationException

class ActivelyCancelException : CancellationException() {
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
