/*
 * Plain holder with one getter and one setter per field and no checks; a field that is never set
 * stays null.
 */
package com.teltavik.bailing.model;

/**
 * Body of addReadingHistory: where the reader is in a book.
 */
public class HistoryRequest {
    private String bookId;
    private String chapterId;
    /**
     * The percentage is kept as text, not as a number.
     */
    private String percent;
    /**
     * Integer rather than int, so an unset value stays null instead of becoming 0.
     */
    private Integer contentIndex;
    private Integer todayReadingMin;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public Integer getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(Integer contentIndex) {
        this.contentIndex = contentIndex;
    }

    public Integer getTodayReadingMin() {
        return todayReadingMin;
    }

    public void setTodayReadingMin(Integer todayReadingMin) {
        this.todayReadingMin = todayReadingMin;
    }
}
