/*
 * Serializable root of the tag tree, whose children are the top-level Children nodes.
 */
package com.teltavik.bailing.stack.data

import java.io.Serializable

data class TagMapping(
    val children: List<Children>? = null,
    val description: String? = null,
    val key: Int? = null,
    val label: String? = null
):Serializable
