/*
 * Turns a fastjson object into a URL query string: each key becomes `key=value` with the value
 * URL-encoded as UTF-8, null values become empty, pairs are joined by `&`, and the whole string
 * starts with `?`.
 */
package com.teltavik.bailing.framework.http

import com.alibaba.fastjson.JSONObject

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object FFNetWorkUtils {
    fun getGetString(json: JSONObject?): String? {
        val stringBuilder = StringBuilder("?")
        if (json != null) {
            for (jsonKey in json.keys) {
                var jsonValue = json[jsonKey]
                if (jsonValue == null)
                    jsonValue = ""
                try {
                    stringBuilder.append(jsonKey).append("=")
                        .append(URLEncoder.encode(jsonValue.toString(), "utf-8")).append("&")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        val string: String = stringBuilder.toString()
        // Drops the last character: the trailing `&`, or the lone `?` when json is null or empty,
        // which yields "". For {a:1,b:null} the result is `?a=1&b=`.
        return string.substring(0, stringBuilder.length - 1)
    }
}
