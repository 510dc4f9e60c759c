package com.dravelor.jiesi.okhttp;

/**
 * One request parameter, a key and its value as text.
 */
public class Param {
    private String key;
    private String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
