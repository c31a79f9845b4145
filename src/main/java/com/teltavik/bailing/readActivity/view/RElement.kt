/*
 * Base of every laid-out reader element, which keeps its position and size in one RectF and
 * exposes each edge as a property. Subclasses draw themselves, report hits and state how many text
 * chars they stand for. Alignment holds the bit flags that RLine combines and tests.
 */
package com.teltavik.bailing.readActivity.view

import android.graphics.Canvas
import android.graphics.RectF

abstract class RElement {

    /**
     * All position and size values read from and write to this single rect, which starts at 0,0
     * with zero size.
     */
    var rect: RectF = RectF()
    var left: Float
        get(): Float = rect.left
        set(l) {
            rect.left = l
        }
    var top: Float
        get(): Float = rect.top
        set(value) {
            rect.top = value
        }
    var right: Float
        get(): Float = rect.right
        set(value) {
            rect.right = value
        }
    var bottom: Float
        get(): Float = rect.bottom
        set(value) {
            rect.bottom = value
        }
    /**
     * Setting width or height moves the right or bottom edge relative to the current left or top,
     * so set left and top first.
     */
    var width: Float
        get(): Float = rect.width()
        set(value) {
            right = left + value
        }
    var height: Float
        get(): Float = rect.height()
        set(value) {
            bottom = top + value
        }

    abstract fun draw(canvas: Canvas)
    abstract fun draw(canvas: Canvas, bgColor: Int)

    open fun wordCount(): Int {
        return 0
    }

    /**
     * Zero-width or zero-height elements count as empty, and RLine.layout trims such elements from
     * the ends of justified lines.
     */
    open fun isEmpty(): Boolean {
        return width == 0f || height == 0f
    }

    /**
     * 点击了当前元素，用于交互
     */
    abstract fun clicked(x: Float, y: Float): Boolean

    override fun toString(): String {
        return "${rect.left}, ${rect.top}, ${rect.width()}, ${rect.height()}}"
    }

    /**
     * Flags are combined with or, for example LEFT or BOTTOM, and tested bit by bit in
     * RLine.isAlign.
     */
    object Alignment {
        //低8位表示对齐方式,1,2,4,8,16,32标志着不同的对齐方式
        const val LEFT = 0b0000_0001
        const val TOP = 0b0000_0010
        const val RIGHT = 0b0000_0100
        const val BOTTOM = 0b0000_1000
        const val CENTER = 0b0001_0000
        const val ARRANGE = 0b0010_0000
    }
}
