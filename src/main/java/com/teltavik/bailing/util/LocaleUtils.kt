/*
 * Fixes the app locale to Locale.CHINESE. attachBaseContext returns a new context built from a
 * configuration that carries this locale, for wrapping a base context. setConfiguration and
 * changeLanguage instead rewrite the configuration of an existing context's resources in place.
 * setConfiguration also changes the JVM default locale.
 */
package com.teltavik.bailing.util

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.teltavik.bailing.framework.utils.FFLogUtil
import java.util.Locale
import kotlin.jvm.JvmStatic

object LocaleUtils {
    const val TAG = "LocaleUtils"


    fun attachBaseContext(context: Context): Context {
        return updateResources(context)
    }

    val languageLocale: Locale
        get() = Locale.CHINESE

    /**
     * Locale.CHINESE has language "zh" and an empty country, so this yields "zh_".
     */
    private fun getLanguage(locale: Locale): String {
        return  "${locale.language}_${locale.country}"
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun setConfiguration(context: Context?) {
        // A null context is only logged, and the locale is left untouched.
        if (context == null) {
            FFLogUtil.e(TAG, "No context, LocaleUtils will not work!")
            return
        }
        FFLogUtil.e(TAG, "setConfiguration $context")
        val locale = languageLocale
        Locale.setDefault(locale)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)

        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    private fun updateResources(context: Context): Context {
        val configuration = context.resources.configuration
        val locale = languageLocale
        FFLogUtil.d(TAG,"getLanguage ${getLanguage(locale)}")
        val localeList = LocaleList(locale)
        // Sets the process-wide default locale list, not just the list for this context.
        LocaleList.setDefault(localeList)
        configuration.setLocales(localeList)

        configuration.setLocale(locale)
        // The locale takes effect only through the returned context, so the caller must use it,
        // for example by passing it to super.attachBaseContext.
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    fun changeLanguage(context: Context, locale: Locale) {
        val dm = context.resources.displayMetrics
        val conf = context.resources.configuration
        conf.setLocale(locale)
        context.resources.updateConfiguration(conf, dm)
    }


    @JvmStatic
    fun updateLanguage(context: Context?, locale: Locale, isAll : Boolean =true) {
    }
}
