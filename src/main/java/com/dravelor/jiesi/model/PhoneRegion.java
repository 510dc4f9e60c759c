package com.dravelor.jiesi.model;

/**
 * One row of the region list. type 1 is a letter header whose title is the letter; other rows are
 * countries with a dialling code such as "86" (a String, so it travels as a String extra).
 */
public class PhoneRegion {
    private int type;
    private String code;
    private String title;

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
