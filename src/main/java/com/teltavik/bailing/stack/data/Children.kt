/*
 * Node of a tag tree where children nests further Children nodes, and the three mutable flags hold
 * selection state.
 */
package com.teltavik.bailing.stack.data

data class Children(
    val children: List<Children>? = listOf(),
    var data: ChildrenData? = null,
    val key: Int? = null,
    val label: String? = null,
    var description: String? = null,
    var isSelect:Boolean=false,
    var isIncludeSelect:Boolean=false,
    var isUnIncludeSelect:Boolean=false
)
