/*
 * Defines two constants, COMMON and AUTHOR, with no fields or behavior.
 */
package com.teltavik.bailing.adapter

enum class Type {
    COMMON, AUTHOR
}
