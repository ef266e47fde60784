/*
 * Holds a record list as a three-level tree: the outer object wraps one CBean, which wraps a list
 * of ListsBean rows, each a set of string fields read through getters. Nothing in the class
 * assigns a field, so a missing level reads as null, and callers must check c and then lists
 * before walking down.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class DealRecordBean {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {
            private String id;
            private String status;
            private String status_str;
            private String auditing_remark;
            private String pic;
            private String gamename;
            private String title;
            /**
             * Prices and time are text, not numbers or dates, so any sum or sort needs parsing and
             * a null check first.
             */
            private String prices;
            private String time;

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_str() {
                return status_str;
            }

            public String getAuditing_remark() {
                return auditing_remark;
            }

            public String getPic() {
                return pic;
            }

            public String getGamename() {
                return gamename;
            }

            public String getTitle() {
                return title;
            }

            public String getPrices() {
                return prices;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
