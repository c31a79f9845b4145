/*
 * A function object that does nothing when invoked, for callers needing a () -> Unit.
 */
package com.teltavik.bailing.activity

internal object ActivityResultNoopAction : () -> Unit {
    override fun invoke() = Unit
}
