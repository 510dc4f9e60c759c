/*
 * Response type whose Data is a UserInfo profile that can also travel between Android components
 * as a Parcelable. UserInfo writes its twelve fields to a Parcel in a fixed order and rebuilds
 * them in that same order through CREATOR and the Parcel constructor, so the two sequences must
 * stay in step. Every field has both a getter and a setter.
 */
package com.dravelor.jiesi.okhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoReturn extends BaseReturn<UserInfoReturn.UserInfo> {

    public static class UserInfo implements Parcelable {

        private String number;// 用户账号
        private String user_name;// 用户姓名
        private String mobile;// 手机号
        private String ID_card;// 身份证
        private String email;// 邮箱
        private String birthday;// 生日
        private String avatar;// 用户头像
        private String nick_name;// 用户昵称
        private String sex;// 性别
        private int point;// 用户积分
        private int is_used;// 是否使用过App
        private boolean is_signed;// 今天是否已签到


        public String getNumber() {
            return number;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getID_card() {
            return ID_card;
        }

        public String getEmail() {
            return email;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSex() {
            return sex;
        }

        public int getPoint() {
            return point;
        }

        public boolean is_signed() {
            return is_signed;
        }

        public void setIs_signed(boolean is_signed) {
            this.is_signed = is_signed;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setID_card(String ID_card) {
            this.ID_card = ID_card;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getIs_used() {
            return is_used;
        }

        public void setIs_used(int is_used) {
            this.is_used = is_used;
        }

        /**
         * Returns 0 because no field is a file descriptor; the object holds only strings, ints and
         * a boolean.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(number);
            parcel.writeString(user_name);
            parcel.writeString(mobile);
            parcel.writeString(ID_card);
            parcel.writeString(email);
            parcel.writeString(avatar);
            parcel.writeString(nick_name);
            parcel.writeString(sex);
            parcel.writeInt(point);
            parcel.writeInt(is_used);
            parcel.writeByte(is_signed ? (byte) 1 : (byte) 0);
            parcel.writeString(birthday);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit default
         * constructor; fields start as null, 0 and false.
         */
        public UserInfo() {

        }
        /**
         * Reads back in exactly the order writeToParcel wrote. is_signed treats any nonzero byte
         * as true, so the 1 written for true maps back to true and 0 to false.
         */
        protected UserInfo(Parcel in) {
            this.number = in.readString();
            this.user_name = in.readString();
            this.mobile = in.readString();
            this.ID_card = in.readString();
            this.email = in.readString();
            this.avatar = in.readString();
            this.nick_name = in.readString();
            this.sex = in.readString();
            this.point = in.readInt();
            this.is_used = in.readInt();
            this.is_signed = in.readByte() != 0;
            this.birthday = in.readString();
        }

        /**
         * Parcelable requires this public static CREATOR; the framework calls createFromParcel to
         * rebuild a UserInfo, which delegates to the protected Parcel constructor.
         */
        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                // The returned array has every slot null; the caller fills it.
                return new UserInfo[size];
            }
        };

    }


}
