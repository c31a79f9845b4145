/*
 * Network callback for a request that yields a String: onSuccess ignores the response and onFail
 * returns false.
 */
package com.teltavik.bailing.readActivity

import com.teltavik.bailing.framework.http.FFNetWorkCallBack

class AddReadingTimeCallback : FFNetWorkCallBack<String>() {
    override fun onSuccess(response: String) {
    }
    
    override fun onFail(response: String?): Boolean {
        return false
    }
}
