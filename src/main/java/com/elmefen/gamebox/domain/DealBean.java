/*
 * Holds one page of trade listings: a status string a, and a nested c with the current page, the
 * total page count and the list. Each listing carries its id, box_type, game name, title, first
 * picture, price as a string, time and an int sell.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class DealBean {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        /**
         * Both page fields are ints, so they are 0 when never set.
         */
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
            private String box_type;
            private String gamename;
            private String title;
            private String pic1;
            private String prices;
            /**
             * The only int field of a listing, so it is 0 when never set. All the other listing
             * fields are strings and stay null when absent.
             */
            private int sell;
            private String time;

            public String getId() {
                return id;
            }

            public String getBox_type() {
                return box_type;
            }

            public String getGamename() {
                return gamename;
            }

            public String getTitle() {
                return title;
            }

            public String getPic1() {
                return pic1;
            }

            public String getPrices() {
                return prices;
            }

            public int getSell() {
                return sell;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
