/*
 * Gson type token capturing List<FileScanActivity.CachedFileItem> so a list of that element type
 * can be deserialized.
 */
package com.teltavik.bailing.activity

import com.google.gson.reflect.TypeToken

internal class CachedDataTypeToken : TypeToken<List<FileScanActivity.CachedFileItem>>()
