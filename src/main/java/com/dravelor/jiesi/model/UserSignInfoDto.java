/*
 * Holds one sign-in record's remark, point and time, all kept as strings and read through getters.
 */
package com.dravelor.jiesi.model;

public class UserSignInfoDto {
    private String remark;
    private String point;
    private String time;

    public String getRemark() {
        return remark;
    }

    public String getPoint() {
        return point;
    }

    public String getTime() {
        return time;
    }
}
