/*
 * Both onEvent overloads hand their arguments to logEvent, whose body is empty, so calling either
 * records nothing and returns nothing.
 */
package com.teltavik.bailing.google.analytics

import android.content.Context

object MobclickAgent {

    fun onEvent(context: Context, id: String) {
        logEvent(context, id, null)
    }

    fun onEvent(context: Context, id: String, value: String?) {
        logEvent(context,id,value)
    }

    // No-op: events are not reported anywhere.
    private fun logEvent(context: Context, id: String, value: String?) {
    }
}
