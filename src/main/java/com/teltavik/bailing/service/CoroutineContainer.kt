/*
 * Contract for a holder of coroutines of any result type, where every mutating call except clear
 * reports a Boolean outcome.
 */
package com.teltavik.bailing.service

interface CoroutineContainer {
    fun add(coroutine: Coroutine<*>): Boolean
    fun addAll(vararg coroutines: Coroutine<*>): Boolean
    fun remove(coroutine: Coroutine<*>): Boolean
    fun delete(coroutine: Coroutine<*>): Boolean
    fun clear()
}
