/*
 * Paged response whose Data holds a list of UserSignInfoDto and an int next; the list getter is
 * named getUserSignInfoDtos rather than getList.
 */
package com.dravelor.jiesi.okhttp.model;

import com.dravelor.jiesi.model.UserSignInfoDto;

import java.util.List;

public class PointDetailReturn extends BaseReturn<PointDetailReturn.UserSignListDto> {



    public static class UserSignListDto {
        private List<UserSignInfoDto> list;
        private int next;

        public int getNext() {
            return next;
        }

        public List<UserSignInfoDto> getUserSignInfoDtos() {
            return list;
        }
    }
}
