/*
 * Holds one laid-out page of a chapter: its title, its RLine rows and an offset into the chapter.
 * getLines and countWords both work from each line's toString, so the count is the characters of
 * that text, and an empty page gives 0.
 */
package com.teltavik.bailing.readActivity.view;

import java.util.ArrayList;
import java.util.List;

public class TxtPage {
    // 章节的word偏移
    int position = 0;
    // 解析章节
    List<RLine> lines;
    String title;

    public TxtPage(String title) {
        lines = new ArrayList<>();
        this.title = title;
    }

    public TxtPage(int position, String title) {
        lines = new ArrayList<>();
        this.position = position;
        this.title = title;
    }

    public List<String> getLines() {
        List<String> l = new ArrayList<>();
        for (RLine rl : lines) {
            l.add(rl.toString());
        }
        return l;
    }


    /***
     * 计算这一页中字数的总和
     */
    public int countWords() {
        int count = 0;
        for (RLine l : lines) {
            count += l.toString().length();
        }
        return count;
    }


}
