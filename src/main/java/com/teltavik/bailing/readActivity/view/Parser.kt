/*
 * Breaks paragraph text into word tokens and packs them into width-limited RLine rows for the
 * reader page. parse splits the text so that each line break, space and non-alphanumeric char is
 * its own token, while runs of digits or of letters stay together. textToLines measures each token
 * as an RWord and fills lines through RLine.addElement, opening a new line when a token does not
 * fit. It keeps a running char offset so that each line's start points into the text. It can also
 * pull a trailing punctuation mark down with the word before it, and it can append a comment-count
 * badge to the paragraph's last line.
 */
package com.teltavik.bailing.readActivity.view

import android.graphics.Paint

/**
 * 解析器
 */
object Parser {
    /**
     * Punctuation that textToLines keeps off the start of a wrapped line; all of these chars are
     * type 3 in charType, so parse always emits them as single-char tokens.
     */
    private val zhSymbols = "！，。？”：!,.?\":".toCharArray()

    /**
     * Only one-char tokens can match, so a merged run such as "ab" is never treated as
     * punctuation.
     */
    private fun isSymbol(str: String): Boolean {
        if (str.length != 1) return false
        var ch = str[0]
        for (sym in zhSymbols) {
            if (sym == ch) return true
        }
        return false
    }

    /**
     * 解析文本
     * 分词复杂度O(n)
     */
    fun parse(text: String): List<String> {
        val list = ArrayList<String>()
        //使用StringBuffer保存临时字符
        val buffer = StringBuffer(text)
        val content = buffer.toString()
        buffer.delete(0, buffer.length)
        //用于标识前一个字符的类型
        var lastIsSymbol = -1
        // Example: "ab12 中文" gives "ab", "12", " ", "中", "文"; the switch from letters to digits
        // flushes "ab", and the space flushes "12".
        for (i in content.indices) {
            val ch = content[i]
            //获取当前字符的类型
            val isSymbol = charType(ch)
            when (ch) {
                '\r', '\n' -> {
                    //换行符单独放入一个String
                    //把缓存放进List，清空buffer
                    if (buffer.isNotEmpty()) {
                        val str = buffer.toString()
                        list.add(str)
                        buffer.delete(0, buffer.length)
                    }
                    list.add(ch.toString())
                }

                ' ' -> {
                    //把缓存放进List，清空buffer
                    if (buffer.isNotEmpty()) {
                        val str = buffer.toString()
                        list.add(str)
                        buffer.delete(0, buffer.length)
                    }
                    list.add(ch.toString())
                }

                else -> {
                    // Types 1 and 2 are digits and letters, which merge with the previous char
                    // only when it had the same type.
                    if (isSymbol < 3) {
                        //对于数字和字母，需要合并
                        //读缓存char，存入list
                        if (lastIsSymbol == isSymbol) {
                            buffer.append(ch)
                        } else {
                            if (buffer.isNotEmpty()) {
                                //对于lastIsSymbol，进行分词
                                val str = buffer.toString()
                                list.add(str)
                                buffer.delete(0, buffer.length)
                            }
                            //对于新的，放进缓存
                            buffer.append(ch)
                        }
                    } else {
                        //对于中文，先计算缓存，再单独分词
                        if (isSymbol != lastIsSymbol && buffer.isNotEmpty()) {
                            //对于lastIsSymbol，进行分词
                            val str = buffer.toString()
                            list.add(str)
                            buffer.delete(0, buffer.length)
                        }
                        //对于中文，单独分词
                        list.add(ch.toString())
                    }
                    // Spaces and line breaks do not reset this, but they always flush the buffer,
                    // so a run never crosses them.
                    lastIsSymbol = isSymbol
                }
            }
        }
        //最后未读处理
        if (buffer.isNotEmpty()) {
            //对于lastIsSymbol，进行分词
            val str = buffer.toString()
            list.add(str)
            buffer.delete(0, buffer.length)
        }
        //转list
        return list.toList()
    }

    /**
     * Uses the body paint for the badge too, and passes a comment count of 0, so no badge is ever
     * added.
     */
    fun textToLines(text: String, visualWidth: Int, paint: Paint, paragraphIndex: Int = 0): ArrayList<RLine> {
        return textToLines(text, visualWidth, paint, paint, paragraphIndex, 0)
    }

    fun textToLines(
        text: String,
        visualWidth: Int,
        paint: Paint,
        tipPaint: Paint,//评论数字画笔
        paragraphIndex: Int = 0,                 //段落索引
        discuss: Int = 0                         //段评数量
    ): ArrayList<RLine> {
        val list = ArrayList<RLine>()
        var line = RLine(visualWidth, 0, paragraphIndex)
        val words = parse(text)
        // Char offset into text of the next token; each new RLine gets it as its start, and it
        // rises by each token's length and by 1 for each line break.
        var pos = 0
        for (i in words.indices) {
            if (words[i] != "\r" && words[i] != "\n") {
                val wd = RWord(words[i], paint)
                val length = words[i].length
                //追加字符,如果追加成功,进入下次追加
                if (!line.addElement(wd)) {
                    //如果匹配标点符号，则换行时需要放入上一行末尾
                    if (isSymbol(words[i])) {
                        val last = line.popLast()
                        list.add(line)
                        if (last == null) {
                            //行末添加失败直接换行
                            line = RLine(visualWidth, pos, paragraphIndex)
                            line.addElement(wd)
                        } else {
                            // Two marks in a row, such as a full stop and a closing quote, carry
                            // one more element, so the word before them moves down too.
                            if (i > 0 && isSymbol(words[i - 1])) {
                                // 再次删除一个
                                val last2 = line.popLast()
                                if (last2 != null) {
                                    // The start moves back by the carried elements' wordCount, so
                                    // it still points at the first char shown on the new line.
                                    line = RLine(visualWidth, pos - last.wordCount() - last2.wordCount(), paragraphIndex)
                                    line.addElement(last2)
                                    line.addElement(last)
                                    line.addElement(wd)
                                } else {
                                    line = RLine(visualWidth, pos - last.wordCount(), paragraphIndex)
                                    line.addElement(last)
                                    line.addElement(wd)
                                }
                            } else {
                                line = RLine(visualWidth, pos - last.wordCount(), paragraphIndex)
                                line.addElement(last)
                                line.addElement(wd)
                            }
                        }
                    } else {
                        list.add(line)
                        line = RLine(visualWidth, pos, paragraphIndex)
                        line.addElement(wd)
                    }
                }
                pos += length
            } else {
                // A "\n" right after "\r" belongs to the same break; it only takes its position.
                if (words[i] == "\n" && i > 0 && words[i - 1] == "\r") {
                    pos += 1
                    line = RLine(visualWidth, pos, paragraphIndex)
                    continue
                }
                //换行需要把当前字符加入
                line.alignment = RElement.Alignment.LEFT or RElement.Alignment.BOTTOM
                // The line is added even when empty, so consecutive breaks keep blank lines.
                list.add(line)
                pos += 1
                line = RLine(visualWidth, pos, paragraphIndex)
            }
        }
        //包含评论时，需要摆放评论按钮
        if (discuss > 0) {
            // The count is capped at "99+"; if the badge does not fit on the last line it goes on
            // a new line of its own.
            val badge = RDiscuss(line.paragraphIndex, if (discuss > 99) "99+" else discuss.toString(), tipPaint)
            if (!line.addElement(badge)) {
                list.add(line)
                line = RLine(visualWidth, pos, paragraphIndex)
                line.addElement(badge)
            }
        }
        //加入最后一行到list中
        if (list.isEmpty() || list[list.size - 1] != line) {
            if (!line.isEmpty()) {
                line.alignment = RElement.Alignment.LEFT or RElement.Alignment.BOTTOM
                list.add(line)
            }
        }
        // Only the final line of the paragraph gets isLastLine.
        if (list.isNotEmpty()) list[list.size - 1].isLastLine = true
        return list
    }

    private fun charType(char: Char): Int {
        // 空格、换行、标点符号及以外都返回3
        //数字
        if ('0' <= char && char < ':')
            // '0' to '9', since ':' comes right after '9'.
            return 1
        //大小写
        if ('A' <= char && char < '{')
            // Covers 'A' through 'z', including the few ASCII signs between 'Z' and 'a'.
            return 2
        //汉字及其他
        return 3
    }

}
