/*
 * Holds one visual row of elements and tracks how much of maxWidth is still free as elements are
 * added or popped. Once a line is filled, layout spreads or shifts its elements according to the
 * alignment flags and places them at line-relative coordinates. moveTo then translates the line
 * and each element to page coordinates. So call layout before moveTo, because moveTo adds its
 * offset to the positions already there. Drawing, hit tests and toString all delegate to the held
 * elements.
 */
package com.teltavik.bailing.readActivity.view

import android.graphics.Canvas

class RLine(val maxWidth: Int, var start: Int, var paragraphIndex: Int = 0) : RElement() {
    private var elements = ArrayList<RElement>()
    /**
     * maxWidth minus the widths of the held elements; layout spreads this remainder when
     * justifying.
     */
    private var restWidth = maxWidth * 1f
    private var layouted = false

    /**
     * By default lines are justified and bottom aligned; Parser switches lines that end a
     * paragraph to LEFT or BOTTOM.
     */
    var alignment = RElement.Alignment.BOTTOM or RElement.Alignment.ARRANGE
    var isLastLine = false
    var isFirstLine = false

    /**
     * 当前行包含的段评
     */
    var discuss: RDiscuss? = null

    /**
     * 追加一个元素到行中
     * @param ele RElement
     * @return Boolean 如果真，则宽度充足，返回否则不进行追加
     */
    fun addElement(ele: RElement): Boolean {
        // The first element is always taken, even when wider than maxWidth, so restWidth can go
        // negative and an oversized word still gets a line.
        if (elements.isEmpty()) {
            elements.add(ele)
            restWidth -= ele.rect.width()
            height = ele.height
            layouted = false
            if (ele is RDiscuss)
                this.discuss = ele
            return true
        } else {
            // Later elements are taken only if they fit; a false return leaves the line unchanged.
            if (restWidth >= ele.rect.width()) {
                restWidth -= ele.rect.width()
                height = height.coerceAtLeast(ele.height)
                elements.add(ele)
                layouted = false
                if (ele is RDiscuss)
                    this.discuss = ele
                return true
            } else {
                return false
            }
        }
    }

    fun clone(): RLine {
        val line = RLine(this.maxWidth, this.start, paragraphIndex)
        line.layouted = this.layouted
        line.alignment = this.alignment
        // This copies the list, but the element objects are shared, so laying out or moving the
        // clone also moves this line's elements.
        line.elements = ArrayList(this.elements)
        line.restWidth = this.restWidth
        line.isLastLine = this.isLastLine
        line.isFirstLine = this.isFirstLine
        line.discuss = this.discuss
        return line
    }

    /**
     * 弹出最后一个RElement
     * 用于处理标点符号回退
     * @return 最后一个RElement
     */
    fun popLast(): RElement? {
        if (elements.isEmpty()) {
            return null
        }
        // Gives the popped element's width back to restWidth so that Parser can re-add it to a new
        // line.
        val lastEle = elements.removeAt(elements.size - 1)
        restWidth += lastEle.rect.width()
        return lastEle
    }

    /**
     * Runs at most once until the next addElement, because the layouted flag skips repeat calls.
     */
    fun layout() {
        if (elements.isEmpty() || layouted) {
            return
        }
        var spacing = 0f
        var offsetX = 0f
        var maxHeight = 0f
        for (ele in elements) {
            maxHeight = maxHeight.coerceAtLeast(ele.height)
            ele.width
        }
        //第一次排版剩余的宽度
        val restW = this.restWidth - spacing * (elements.size - 1)
        if (this.isAlign(RElement.Alignment.ARRANGE) && elements.size > 1) {
            //均匀布局
            // 去除行首、行尾在两端留下的空白
            // 因为行首可能有空格，也有可能有评论，故需要移除
            while (elements.isNotEmpty() && elements[0].isEmpty()) {
                val space = elements.removeAt(0)
                restWidth += space.width
            }
            // 因为行尾可能有空格、标点符号、评论，也有可能有评论，故需要移除
            while (elements.isNotEmpty() && elements[elements.size - 1].isEmpty()) {
                val space = elements.removeAt(elements.size - 1)
                restWidth += space.width
            }
            // For example, maxWidth 300 and three words totalling 240 leave 60, which gives a
            // spacing of 30 at each of the two gaps.
            spacing = restWidth / (elements.size-1)
            offsetX = 0f
        } else if (this.isAlign(RElement.Alignment.CENTER)) {
            //居中布局
            offsetX = restW / 2
        } else if (this.isAlign(RElement.Alignment.RIGHT)) {
            //右对齐
            offsetX = restW
        }
        //水平方向
        for (ele in elements) {
            ele.left = ele.left + offsetX
            ele.right = ele.right + offsetX
            offsetX += ele.width + spacing
        }
        //垂直方向,非左对齐使用
        if (this.isAlign(RElement.Alignment.CENTER) || this.isAlign(RElement.Alignment.BOTTOM)) {
            for (ele in elements) {
                // The gap is measured against the tallest element: a line height of 40 and an
                // element of 30 shift it down 10 for BOTTOM or 5 for CENTER.
                val offsetY = this.height - ele.height
                if (this.isAlign(RElement.Alignment.CENTER)) {
                    ele.top = ele.top + offsetY / 2
                    ele.bottom = ele.bottom + offsetY / 2
                } else {
                    ele.top = ele.top + offsetY
                    ele.bottom = ele.bottom + offsetY
                }
            }
        }
        layouted = true
    }

    /**
     * 将当前行及其元素移动到指定位置
     * @param left Float
     * @param top Float
     */
    fun moveTo(left: Float, top: Float) {
        // The line rect gets the new position with its size kept, while each element is shifted by
        // left and top rather than placed at them.
        if (elements.isEmpty()) return
        val w = width
        val h = height
        // 保持宽高不变
        this.left = left
        this.right = this.left + w
        this.top = top
        this.bottom = this.top + h
        for (ele in elements) {
            ele.top += top
            ele.bottom += top
            ele.left += left
            ele.right += left
        }
    }

    /**
     * 是否包含指定的alignment
     * @param mask Int
     * @return Boolean
     */
    private fun isAlign(mask: Int): Boolean {
        // True only when every bit of mask is set in alignment.
        return this.alignment and mask == mask
    }

    override fun isEmpty(): Boolean {
        return this.elements.isEmpty()
    }

    override fun draw(canvas: Canvas) {
        for (e in elements) {
            e.draw(canvas)
        }
    }

    override fun draw(canvas: Canvas, bgColor: Int) {
        for (e in elements) {
            e.draw(canvas, bgColor)
        }
    }

    override fun toString(): String {
        val sb = StringBuffer()
        for (e in elements) {
            if (e is RWord)
                sb.append(e.str)
        }
        return sb.toString()
    }

    /**
     * Only the comment badge reacts to taps; words never report a hit.
     */
    override fun clicked(x: Float, y: Float): Boolean {
        return if (discuss != null)
            discuss!!.clicked(x, y)
        else
            false
    }

}
