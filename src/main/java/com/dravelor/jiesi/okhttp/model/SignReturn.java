/*
 * Response type whose Data is a SignData with its own msg, separate from the envelope's Msg, plus
 * three int counters; all four fields are read-only through getters.
 */
package com.dravelor.jiesi.okhttp.model;

public class SignReturn extends BaseReturn<SignReturn.SignData> {


    public static class SignData {

        private String msg;// 签到成功
        private int continue_cnt;// 连续签到天数
        private int add_point;// 本次增加积分
        private int point;// 用户总积分
        public String getMsg() {
            return msg;
        }

        public int getContinue_cnt() {
            return continue_cnt;
        }

        public int getAdd_point() {
            return add_point;
        }

        public int getPoint() {
            return point;
        }
    }

}
