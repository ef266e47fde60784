/*
 * Holds a page of records under data: a DataBean with int now_page and total_page and a list of
 * ListsBean rows carrying id, time, money, other, state and lastid as strings. The outer field is
 * named data rather than c, and null checks must run from data down to lists.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class PayRecordsResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int now_page;
        private int total_page;
        private List<ListsBean> lists;

        public int getNow_page() {
            return now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            private String time;
            /**
             * Money is text, so parse it before summing; "1.5" and "2" must become numbers to
             * total 3.5.
             */
            private String money;
            private String other;
            private String state;
            private String lastid;

            public String getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public String getMoney() {
                return money;
            }

            public String getOther() {
                return other;
            }

            public String getState() {
                return state;
            }

            public String getLastid() {
                return lastid;
            }
        }
    }
}
