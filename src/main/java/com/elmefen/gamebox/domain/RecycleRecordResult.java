/*
 * Holds a record list in two levels: a CBean wrapping a list of ListsBean rows. Each row has id,
 * gamename, pic1, nickname, title, prices and time as text, an int status and a separate
 * status_str. Nothing here assigns fields, so c, lists and strings may be null.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class RecycleRecordResult {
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
            private String gamename;
            private String pic1;
            private String nickname;
            private String title;
            private String prices;
            private String time;
            /**
             * An int, unlike the text status in DealRecordBean, so it reads 0 when absent;
             * status_str is held separately and is not derived from it here.
             */
            private int status;
            private String status_str;

            public String getId() {
                return id;
            }

            public String getGamename() {
                return gamename;
            }

            public String getPic1() {
                return pic1;
            }

            public String getNickname() {
                return nickname;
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

            public int getStatus() {
                return status;
            }

            public String getStatus_str() {
                return status_str;
            }
        }
    }
}
