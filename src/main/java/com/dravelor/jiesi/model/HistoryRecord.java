package com.dravelor.jiesi.model;

import org.litepal.crud.DataSupport;

/**
 * One stored search keyword. type is the search type it belongs to and timeStamp the time of the
 * last search in milliseconds; the field names are the column names used in queries.
 */
public class HistoryRecord extends DataSupport {
    private String keyWords;
    private int type;
    private long timeStamp;

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
